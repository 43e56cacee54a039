/*
 * Reuses the plan food detail page as a picker. Instead of saving the meal, saveMeal returns a
 * PlanAddParam built from the current post parameters, with MealPlanType.SYSTEM, as the activity
 * result and then closes the page. The interact fragment's save button is relabelled 确认添加 to
 * match. Intents come from buildIntent, which adds no isCustomizedPlan extra, so the exchange icon
 * stays hidden.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPlanType;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanAddParam;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantInteractFragment;

import org.threeten.bp.LocalDate;

public class QuantFoodDetailActivity3 extends QuantFoodDetailActivity2 {

    public static Intent buildIntent(Context context, DetectParam param) {
        return buildIntent(context, param, null, null);
    }

    public static Intent buildIntent(Context context, DetectParam param, @Nullable MealType type, @Nullable LocalDate date) {
        Intent intent = QuantFoodDetailActivity2.buildIntent(context, param, type, date);
        intent.setClass(context, QuantFoodDetailActivity3.class);
        return intent;
    }

    @Override
    protected void saveMeal(LocalDate localDate, MealType mealType) {
        // With no post parameters there is nothing to return, so the page stays open and no result
        // is set.
        if (mealPostParam == null) return;
        /* 将添加参数作为结果返回并关闭页面 */
        Intent data = new Intent().putExtra("param", new PlanAddParam(
                MealPlanType.SYSTEM,
                mealPostParam.getDetectParam().getItem().getName(),
                mealPostParam.getDetectParam().getItem().getUuid(),
                mealPostParam.getWeight(),
                mealPostParam.getTotalCalories(),
                localDate,
                mealType
        ));
        // The caller receives the param extra through onActivityResult with RESULT_OK.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void initInteractFragment(DetectedFoodDetail detectedFoodDetail, QuantInteractFragment quantInteractFragment) {
        // Runs after the parent's setup, so the new label is the last one applied.
        super.initInteractFragment(detectedFoodDetail, quantInteractFragment);
        quantInteractFragment.setSaveButtonText("确认添加");
    }
}
