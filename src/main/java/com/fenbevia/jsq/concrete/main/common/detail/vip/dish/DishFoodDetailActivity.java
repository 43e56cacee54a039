/*
 * Screen for a detected dish whose eaten share is set by percent and unit. The interact fragment,
 * found by the tag "interact", reports each change through onDishPercentChanged. That callback
 * recomputes weight and calories into the inherited mealPostParam and writes them back to the
 * fragment. When the detail arrives, bindDetail fills the fragment's unit list, unit and percent,
 * and those setters fire the callback again, so the stored values match what is shown.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.dish;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.BaseVipFoodDetailActivity;
import com.fenbevia.jsq.util.JSQUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

@Deprecated
public class DishFoodDetailActivity extends BaseVipFoodDetailActivity implements DishInteractFragment.OnDishPercentChangeListener {

    public static Intent createIntent(Context ctx, DetectParam param) {
        return createIntentWithDate(ctx, param, null, null);
    }

    @Override
    public void onDishPercentChanged(int percent, Unit unit) {
        final DishInteractFragment fragment = (DishInteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        // Skips the update until the fragment is attached and both the detail and the post
        // parameters exist, since the calories and the stored values depend on them.
        if (fragment != null && fragment.isAdded() && foodDetail != null && mealPostParam != null) {
            final double weight = JSQUtil.calcWeightByCount(percent, unit);
            final double single = JSQUtil.calcWeightByUnit(unit, foodDetail.getsCalories());
            // Calories scale linearly with percent: a single serving of 300 at 50 percent gives
            // 300 * 50 / 100 = 150.
            final double total = single * percent / 100d;
            // The weight is stored as a whole number, so a computed 123.9 is truncated to 123.
            mealPostParam.setWeight((int) weight);
            mealPostParam.setPercent(percent);
            mealPostParam.setUnitId(unit.getId());
            mealPostParam.setTotalCalories(new BigDecimal(total));

            fragment.setWeightText(weight);
            fragment.setCaloriesText(total);
        }
    }

    @Override
    protected Fragment createInteractFragment(String tag) {
        return new DishInteractFragment();
    }

    public static Intent createIntentWithDate(Context context, DetectParam param, @Nullable MealType mealType, @Nullable LocalDate date) {
        final Intent intent = BaseFoodDetailActivity.createIntent(param);
        intent.setClass(context, DishFoodDetailActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("type", mealType);
        return intent;
    }

    @Override
    protected void bindDetail(DetectedFoodDetail foodDetail) {
        super.bindDetail(foodDetail);
        final DishInteractFragment fragment = (DishInteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        if (fragment != null && fragment.isAdded() && mealPostParam != null) {
            syncInteractFragment(foodDetail, fragment);
        }
    }

    /**
     * Falls back to one default Unit when the detail has no units, so units.get(0) below cannot
     * fail. setUnitList must run before setUnitId, because the fragment looks the id up in that
     * list.
     */
    protected void syncInteractFragment(DetectedFoodDetail detail, DishInteractFragment detailFragment) {
        List<Unit> units = detail.getUnitList() == null ? new ArrayList<Unit>(1) : detail.getUnitList();
        if (units.isEmpty()) {
            units.add(new Unit());
        }
        detailFragment.setUnitList(units);
        if (mealPostParam.getUnitId() <= 0) {
            mealPostParam.setUnitId(units.get(0).getId());
        }
        detailFragment.setUnitId(mealPostParam.getUnitId());
        detailFragment.setPercent(mealPostParam.getPercent());
    }
}
