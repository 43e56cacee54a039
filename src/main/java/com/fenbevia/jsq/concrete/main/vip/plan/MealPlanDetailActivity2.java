/*
 * Displays a meal plan preview built from the MealPlanParams passed in the intent and lets the
 * user save it. loadDetail sends AddPreviewMealPlanReq, and onParsed hands the result to the
 * parent's showDetail. The add button sends AddMealPlanReq. When that succeeds, two local
 * broadcasts carry the chosen date, the app returns to MyMealPlanActivity and this screen
 * finishes.
 */
package com.fenbevia.jsq.concrete.main.vip.plan;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.MealPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPlanParams;
import com.fenbevia.jsq.concrete.base.request.AddMealPlanReq;
import com.fenbevia.jsq.concrete.base.request.AddPreviewMealPlanReq;
import com.fenbevia.jsq.request.MultiLoader;

import org.threeten.bp.LocalDate;

@InitTitle(getTitle = R.string.meal_plan_hint5, getBackIcon = R.drawable.ico_close_nav)
public class MealPlanDetailActivity2 extends MealPlanDetailActivity {

    public static Intent createIntent(Context context, MealPlanParams data, LocalDate date){
        // The parent's intent is reused for its extras, then retargeted to this subclass; the id
        // given here is never read, because loadDetail and onAddMeal take the "data" extra
        // instead.
        Intent intent = MealPlanDetailActivity.createIntent(context, "no_detail_id");
        intent.setClass(context, MealPlanDetailActivity2.class);
        intent.putExtra("data", data);
        intent.putExtra("date", date);
        return intent;
    }
    @Override
    protected void setAddVisibility(View add) {
        // Unlike the parent, the add button is always shown here, and it is relabelled as the save
        // action for the previewed plan.
        if(add.getVisibility() != View.VISIBLE){
            add.setVisibility(View.VISIBLE);
        }
        ((TextView) add).setText(R.string.meal_plan_hint8);
    }

    @Override
    protected void onAddMeal(@Deprecated String id) {
        MealPlanParams data = (MealPlanParams) getIntent().getSerializableExtra("data");
        // With no "data" extra nothing is sent, so tapping add does nothing.
        if (data == null) return;
        new AddMealPlanReq(data, this, this, this).executeTask();
    }

    @Override
    protected void loadDetail(@Deprecated String id) {
        MealPlanParams data = (MealPlanParams) getIntent().getSerializableExtra("data");
        // With no params, no preview request is sent and no detail is shown.
        if (data == null) return;
        new AddPreviewMealPlanReq(data, this, this, this).executeTask();
    }

    @Override
    public void onParsed(Object parseObj, int what, MultiLoader<?> loader) {
        switch (what) {
            case AddPreviewMealPlanReq.REQUEST_CODE:
                showDetail((MealPlanDetail) parseObj);
                break;
            case AddMealPlanReq.REQUEST_CODE:
                // The date chosen in the calendar is forwarded to listeners; if it was not passed,
                // today is used.
                LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
                if (date == null) {
                    date = LocalDate.now();
                }
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change").putExtra("date", date));
                // Both broadcasts carry the same date, so listeners for the day view and the
                // weekly data refresh for one consistent day.
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data").putExtra("date", date));
                // FLAG_ACTIVITY_CLEAR_TOP drops any activities stacked above an existing
                // MyMealPlanActivity, so back navigation skips the plan screens.
                startActivity(new Intent(this, MyMealPlanActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                break;
            // Other request codes, including failures the parent handles, go to the parent.
            default:
                super.onParsed(parseObj, what, loader);
                break;
        }
    }

    /**
     * Left empty so the parent's right-icon action does not run on this preview screen.
     */
    @Override
    protected void onRightIconClick(View view) {

    }
}
