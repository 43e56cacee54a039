/*
 * Plan preview for the common plan: createIntent passes the start and end dates as serializable
 * extras, and submitPlan sends the plan with AddCommonPlanReq.
 */
package com.fenbevia.jsq.concrete.main.dietary.common;

import android.content.Context;
import android.content.Intent;

import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.concrete.base.request.AddCommonPlanReq;
import com.fenbevia.jsq.concrete.main.dietary.PlanPreviewActivity;

import org.threeten.bp.LocalDate;

@InitTitle
public class CommonPlanPreviewActivity extends PlanPreviewActivity{

    public static Intent createIntent(Context context, LocalDate start, LocalDate end) {
        Intent intent = new Intent(context, CommonPlanPreviewActivity.class);
        // LocalDate from threetenbp implements Serializable, so putExtra stores these dates as
        // Serializable extras under "start" and "end".
        intent.putExtra("start", start);
        intent.putExtra("end", end);
        return intent;
    }

    @Override
    protected void submitPlan(PrivatePlanDTO plan) {
        // This activity is passed as all three callback arguments of the request.
        new AddCommonPlanReq(plan, this, this, this).executeTask();
    }
}
