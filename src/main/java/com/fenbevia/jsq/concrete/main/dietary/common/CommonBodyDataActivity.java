/*
 * Overrides the body-data screen's next step using the plan saved in the "system_plan_id"
 * preferences: with no plan saved it keeps the base flow, otherwise it opens either the plan
 * preview or the date picker.
 */
package com.fenbevia.jsq.concrete.main.dietary.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.main.dietary.BodyDataActivity;

@InitTitle
public class CommonBodyDataActivity extends BodyDataActivity{


    @Override
    protected void onNext() {
        // Id 0 is the default when nothing was saved, so 0 means no plan has been chosen yet.
        int planId = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE).getInt("id",0);
        if(planId == 0){
            super.onNext();
        }else{
            SharedPreferences preferences = getSharedPreferences("system_plan_id", Context.MODE_PRIVATE);
            String start = preferences.getString("start","");
            String end = preferences.getString("end","");
            int ifTime = preferences.getInt("ifTime",0);
            // A non-zero ifTime means the saved plan has fixed start and end dates, so the preview
            // can open directly; otherwise the user first picks a start date.
            if(ifTime != 0){
                startActivity(CommonPlanPreviewActivity.createIntent(CommonBodyDataActivity.this, parseDate(start), parseDate(end)));
            }else{
                startActivity(new Intent(CommonBodyDataActivity.this, CommonDateSelectActivity.class));
            }

        }
    }
}
