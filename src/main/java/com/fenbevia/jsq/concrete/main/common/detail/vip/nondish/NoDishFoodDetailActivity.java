/*
 * Hosts the detail screen for foods logged by weight and percentage, with a NoDishInteractFragment
 * as the interaction panel. buildIntent packs the detect parameters plus an optional date and meal
 * type. Once the base class binds the loaded detail, the panel is reset to 100 percent, and that
 * makes the fragment report back through onWeightChanged. That callback computes calories and
 * writes weight, percent and total calories into the inherited mealPostParam.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.nondish;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.BaseVipFoodDetailActivity;
import com.fenbevia.jsq.util.JSQUtil;

import java.math.BigDecimal;

import org.threeten.bp.LocalDate;

@PageCodeProvider(getPageCode = "added_food_detail_non_yateDish")
public class NoDishFoodDetailActivity extends BaseVipFoodDetailActivity implements NoDishInteractFragment.OnFoodWeightChangeListener {

    public static Intent buildIntent(Context context, DetectParam detectParam){
        // Delegates with no meal type and no date, so both extras are stored as null.
        return buildIntent(context, detectParam, null, null);
    }

    @Override
    protected Fragment createInteractFragment(String fragTag) {
        return new NoDishInteractFragment();
    }

    public static Intent buildIntent(Context context, DetectParam detectParam, @Nullable MealType mealType, @Nullable LocalDate localDate){
        Intent intent = BaseFoodDetailActivity.createIntent(detectParam);
        intent.setClass(context, NoDishFoodDetailActivity.class);
        
        // Null values are still put, so whoever reads "date" and "type" has to handle their
        // absence.
        intent.putExtra("date", localDate);
        intent.putExtra("type", mealType);
        return intent;
    }




    @Override
    protected void bindDetail(DetectedFoodDetail foodDetail) {
        super.bindDetail(foodDetail);
        // The panel is found by the tag "interact"; if it is missing or not attached, binding ends
        // after the base class work.
        NoDishInteractFragment fragment = (NoDishInteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        if(fragment == null || !fragment.isAdded()){
            return;
        }
            initInteractFragment(foodDetail, fragment);
    }

    /**
     * Subclass hook; here it sets the percentage to 100, which updates the label and starts a
     * recalculation that ends in onWeightChanged.
     */
    protected void initInteractFragment(DetectedFoodDetail foodDetail, NoDishInteractFragment fragment){
        fragment.setPercent(100);
    }

    @Override
    public void onWeightChanged(double weight, int percent) {
        NoDishInteractFragment fragment = (NoDishInteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        if(fragment == null || !fragment.isAdded()){
            return;
        }
        
        if(foodDetail == null || mealPostParam == null){
            return;
        }
        // The result of percentOf for the weight and the detail's calorie value is scaled by the
        // chosen percent, so 50 percent halves it.
        double totalCal = JSQUtil.percentOf(weight, foodDetail.getsCalories()) * percent / 100;
        // The stored weight is the portion eaten, truncated toward zero: weight 200 at 50 percent
        // gives 100, and 15 at 33 percent gives (int) 4.95 = 4.
        mealPostParam.setWeight((int) (weight * percent / 100));
        mealPostParam.setPercent(percent);
        // new BigDecimal(double) keeps the exact binary value of totalCal, including any long
        // fractional tail.
        mealPostParam.setTotalCalories(new BigDecimal(totalCal));
        
        fragment.setCaloriesText(totalCal);
    }
}
