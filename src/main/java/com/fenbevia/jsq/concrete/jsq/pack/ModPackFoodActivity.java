/*
 * Reuses the pack detail screen to edit an existing meal-pack entry instead of adding a new one.
 * It swaps the parent's load and submit steps for MealFoodDetailReq and ModPackFoodMealReq. It
 * also converts the loaded MealFoodDetail into the PackFoodDetail form the parent displays. After
 * a save it sends refresh broadcasts so that open lists and MealPackFoodActivity reload.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.MealFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackFoodDetail;
import com.fenbevia.jsq.concrete.base.request.MealFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.ModPackFoodMealReq;
import com.fenbevia.jsq.concrete.base.request.PackFoodDetailReq;
import com.fenbevia.jsq.request.MultiLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.threeten.bp.LocalDate;

public class ModPackFoodActivity extends PackDetailActivity {


    public static Intent createIntent(Context context, String id) {
        // Today's date and BREAKFAST only fill the parent's intent; the entry's real meal type is
        // applied once it loads.
        Intent intent = PackDetailActivity.buildIntent(context, id, LocalDate.now(), MealType.BREAKFAST);
        intent.setClass(context, ModPackFoodActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relabels the parent's next button as save, since submitting here updates the entry.
        nextView.setText(R.string.common_save);
    }

    @Override
    protected void addPackFoodMeal(PackFoodDetail detail) {
        new ModPackFoodMealReq(getFoodId(), detail.getWeight(), getMealType(), ModPackFoodActivity.this, ModPackFoodActivity.this, ModPackFoodActivity.this).executeTask();
    }

    @Override
    protected void loadFoodDetail(String id) {
        new MealFoodDetailReq(id, ModPackFoodActivity.this, ModPackFoodActivity.this, ModPackFoodActivity.this).executeTask();
    }

    @Override
    public void onParsed(Object object, int tag, MultiLoader<?> loader) {
        switch (tag) {
            case 56:
                MealFoodDetail detail = (MealFoodDetail) object;
                // Divides calories by weight, rounds to two places, then scales by 100, so 300
                // kcal over 250 g gives 1.20 × 100 = 120.00; a zero weight makes BigDecimal.divide
                // throw ArithmeticException.
                BigDecimal caloriesPer100g = new BigDecimal(detail.getCalories()).divide(new BigDecimal(detail.getWeight()), 2, RoundingMode.HALF_UP).multiply(new BigDecimal(100));

                // The weight is cast to int, which drops any fractional part.
                PackFoodDetail packFoodDetail = new PackFoodDetail(detail.getUuid(), detail.getName(),
                        detail.getLevel(), caloriesPer100g.doubleValue(), detail.getImg(), detail.getNutritionImg(),
                        (int) detail.getWeight(), detail.getCalories(), detail.getMainNutritionList());

                onMealTypeSelected(detail.getMealType());
                // Hands the converted detail to the parent's own handling under tag 566, with a
                // fresh PackFoodDetailReq for the entry's food UUID as the loader.
                super.onParsed(packFoodDetail, 566, new PackFoodDetailReq(detail.getFoodUUID()));
                break;
            case 2019:
                // After a save the screen stays open. It sends the parent's refresh broadcasts
                // plus two more, including the action MealPackFoodActivity listens for, and shows
                // a toast.
                sendRefreshBroadcasts();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_min_meal_list"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(MealPackFoodActivity.ACTION_REFRESH_MEAL_PACK_LIST));
                showToastById(R.string.common_save_success);
                break;
            default:
                super.onParsed(object, tag, loader);
                break;
        }
    }
}
