/*
 * Variant of the pack detail screen that hands the chosen food back to its caller as a plan item
 * instead of sending an add request.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.Context;
import android.content.Intent;

import com.fenbevia.jsq.concrete.base.bean.AddPackMealParams;
import com.fenbevia.jsq.concrete.base.bean.MealPlanType;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.PlanAddParam;

import java.math.BigDecimal;

import org.threeten.bp.LocalDate;

public class PackDetailActivity2 extends PackDetailActivity {
    /**
     * Keeps the parent's extras and only swaps the target class.
     */
    public static Intent buildIntent(Context context, String id, LocalDate date, MealType mealType) {
        final Intent intent = PackDetailActivity.buildIntent(context, id, date, mealType);
        intent.setClass(context, PackDetailActivity2.class);
        return intent;
    }

    @Override
    protected void addPackFoodMeal(PackFoodDetail detail) {
        // A plan only keeps the pick, as QuantFoodDetailActivity3 does: nothing is logged as eaten.
        finishWithResult(new AddPackMealParams(detail.getName(), new BigDecimal(detail.getTotalCalories()),
                detail.getWeight(), getDate(), detail.getId(), getMealType()));
    }

    /**
     * Wraps name, food id, weight and total calories, with the date and meal type, in a
     * PlanAddParam of type PACKAGE and returns it as the "param" extra with RESULT_OK.
     */
    @Override
    protected void finishWithResult(AddPackMealParams params) {
        PlanAddParam param = new PlanAddParam(MealPlanType.PACKAGE, params.getFoodName(), params.getPackageFoodId(), params.getAteWeight(),
                params.getTotalCalories(), getDate(), getMealType());
        setResult(RESULT_OK, new Intent().putExtra("param", param));
        finish();
    }
}
