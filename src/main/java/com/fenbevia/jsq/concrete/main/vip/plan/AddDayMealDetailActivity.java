/*
 * Reuses the meal plan detail screen to apply a plan to one day. It shows the add button, and a
 * tap sends AddAllDayMealReq with the plan id and date. Once that request answers, the screen
 * returns to VipMainActivity for the same date.
 */
package com.fenbevia.jsq.concrete.main.vip.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.AddAllDayMealReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.request.MultiLoader;

import org.threeten.bp.LocalDate;

@InitTitle(getRightIcon = R.drawable.ico_more_black, getTitle = R.string.meal_plan_hint5,getBackIcon = R.drawable.ico_close_nav)
public class AddDayMealDetailActivity extends MealPlanDetailActivity {


    private LocalDate date;

    public static Intent createAddDayIntent(Context context, String planId, LocalDate date) {
        // Starting from the parent's intent sets the "id" extra the same way, and setClass then
        // retargets the intent to this class.
        Intent intent = MealPlanDetailActivity.createIntent(context, planId);
        intent.putExtra("date", date);
        intent.setClass(context, AddDayMealDetailActivity.class);
        return intent;
    }

    @Override
    protected void setAddVisibility(View addBtn) {
        addBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onAddMeal(String id) {
        new AddAllDayMealReq(id,date,this,this,this).executeTask();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The date is read after super.initContent, which builds the screen and starts loading the
        // detail, because it is needed only when the add button is tapped. A missing extra falls
        // back to today.
        date = (LocalDate) getIntent().getSerializableExtra("date");
        if(date==null)
        date=LocalDate.now();
    }

    @Override
    public void onParsed(Object resp, int actionId, MultiLoader<?> loader) {
        if(actionId==AddAllDayMealReq.REQUEST_ID)
        startActivity(VipMainActivity.newIntent(this,date).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        else super.onParsed(resp, actionId, loader);
    }

}
