/*
 * Edits an existing meal plan by reusing the AddMealPlanActivity form. initContent reads the plan
 * id and loads the plan with MealPlanDetailReq. onParsed fills the name, the description and the
 * adapter's per-meal-type lists from that plan. Saving sends ModMealPlanReq with the same id, and
 * on success the screen returns RESULT_OK and finishes.
 */
package com.fenbevia.jsq.concrete.main.vip.plan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.MealPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.request.MealPlanDetailReq;
import com.fenbevia.jsq.concrete.base.request.ModMealPlanReq;
import com.fenbevia.jsq.request.MultiLoader;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.meal_plan_hint6,getRightText = R.string.common_save)
public class ModMealPlanActivity extends AddMealPlanActivity {
    /**
     * Set once in initContent and reused by savePlan, so the edit targets the plan that was
     * loaded.
     */
    private String mealPlanId;

    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, ModMealPlanActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        mealPlanId = getIntent().getStringExtra("id");
        // A missing or empty id shows a toast and skips the load, leaving the blank form built by
        // the parent.
        if (TextUtils.isEmpty(mealPlanId)) {
            showToast("备餐方案id无效");
            return;
        }

        new MealPlanDetailReq(mealPlanId, this, this, this).executeTask();
    }


    @Override
    protected void savePlan(String name, String desc, List<MealPlanItem> listItems) {
        new ModMealPlanReq(mealPlanId, name, desc, listItems, this, this, this).executeTask();
    }


    @Override
    public void onParsed(Object parseObj, int what, MultiLoader<?> loader) {

        switch (what) {
            case ModMealPlanReq.requestCode:
                // RESULT_OK lets the caller reload its plan list.
                setResult(RESULT_OK);
                finish();
                break;
            case MealPlanDetailReq.requestCode:
                MealPlanDetail detail = (MealPlanDetail) parseObj;
                nameView.setText(detail.getName() == null ? "" : detail.getName());
                descView.setText(detail.getDesc() == null ? "" : detail.getDesc());

                // A null item list is treated as empty, so the adapter keeps whatever lists it
                // already had.
                List<MealPlanItem> listItems = detail.getPlanItemList() == null ? new ArrayList<MealPlanItem>(0) : detail.getPlanItemList();
                for (MealPlanItem planItem : listItems) {
                    // Each returned meal type replaces that type's list. Types missing from the
                    // response keep their current contents, and if a type appears twice, the later
                    // entry wins.
                    adapter.getMealPlanItem(planItem.getMealType()).getList().clear();
                    adapter.getMealPlanItem(planItem.getMealType()).getList().addAll(planItem.getList());
                }
                adapter.notifyDataSetChanged();
                // The total is recomputed only after every list has been replaced, so it matches
                // what is shown.
                updateCalories(adapter.getTotalCalories());
                hideLoading();
                break;
        }
    }
}
