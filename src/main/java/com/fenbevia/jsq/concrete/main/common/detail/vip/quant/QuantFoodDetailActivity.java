/*
 * Hosts the detail screen for foods counted in units, with QuantInteractFragment as the panel.
 * buildIntent stores an optional date and meal type, and it also sets two static fields that
 * decide whether bindDetail shows a notice. Those fields are process-wide and are read by
 * whichever instance binds next. After binding, initInteractFragment fills the units, count and
 * meal type. The panel then reports count and unit through onCountUnitChanged, which writes
 * weight, count, unit and calories into mealPostParam and sends a PlanFoodWeightReq when the
 * intent's status is not 3.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.quant;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.base.request.PlanFoodWeightReq;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.BaseVipFoodDetailActivity;
import com.fenbevia.jsq.util.JSQUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

public class QuantFoodDetailActivity extends BaseVipFoodDetailActivity implements QuantInteractFragment.OnCountUnitChangeListener {
    /**
     * No meal type or date; the shared notice flag is cleared.
     */
    public static Intent buildIntent(Context context, DetectParam detectParam){
        return buildIntent(context, detectParam, null, null);
    }




    @Override
    protected Fragment createInteractFragment(String fragTag) {
        return new QuantInteractFragment();
    }

    public static Intent buildIntent(Context context, DetectParam detectParam, @Nullable MealType mealType, @Nullable LocalDate localDate){
        Intent intent = BaseFoodDetailActivity.createIntent(detectParam);
        intent.setClass(context, QuantFoodDetailActivity.class);
        
        intent.putExtra("date", localDate);
        intent.putExtra("type", mealType);
        // A static field, not an intent extra: it turns off the notice for the next bind.
        showNotice = false;
        return intent;
    }
    /**
     * Shared by all instances; written only by the builders and read in bindDetail.
     */
    private static boolean showNotice = false;
    private static boolean noticeVariant;
    /**
     * Turns the notice on; variant true shows notice1 and false shows notice2.
     */
    public static Intent buildIntent(Context context, DetectParam detectParam, @Nullable MealType mealType, @Nullable LocalDate localDate, boolean variant){
        Intent intent = BaseFoodDetailActivity.createIntent(detectParam);
        intent.setClass(context, QuantFoodDetailActivity.class);
        
        intent.putExtra("date", localDate);
        intent.putExtra("type", mealType);
        showNotice = true;
        noticeVariant = variant;
        return intent;
    }

    @Override
    protected void bindDetail(DetectedFoodDetail foodDetail) {
        super.bindDetail(foodDetail);
        QuantInteractFragment fragment = (QuantInteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        if(fragment == null || !fragment.isAdded()){
            return;
        }
        // Without post parameters, neither the notice nor the units are set up.
        if(mealPostParam == null){
            return;
        }
        if(showNotice){
            fragment.showNotice();
            if(noticeVariant){
                fragment.setNoticeText(R.string.notice1);
            }else{
                fragment.setNoticeText(R.string.notice2);
            }
        }
        initInteractFragment(foodDetail, fragment);
    }
    protected void initInteractFragment(DetectedFoodDetail foodDetail, QuantInteractFragment fragment){
        // Reads the activity's field rather than the parameter and stops if no detail has been
        // loaded.
        DetectedFoodDetail currentDetail = this.foodDetail;
        if(currentDetail == null){
            return;
        }
        // The count comes from the "count" extra, falling back to the detail's default quantity.
        setupUnits(currentDetail.getUnitList(), getIntent().getIntExtra("count", foodDetail.getDefaultQuantity()), fragment);
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");
        // Without a "type" extra, the meal type is chosen from the current hour.
        onMealTypeSelected(mealType == null ? JSQUtil.getMealTypeByHour(LocalTime.now().getHour()) : mealType);
        
    }

    @Override
    public void onCountUnitChanged(int count, Unit selectedUnit) {
        QuantInteractFragment fragment = (QuantInteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        if(fragment == null || !fragment.isAdded()){
            return;
        }

        if (foodDetail == null || mealPostParam == null) {
            return;
        }
        

        // Totals scale linearly: 3 units of 50 g and 80 kcal give 150 g and 240 kcal.
        double weight = count * selectedUnit.getWeight();
        double cal = count * selectedUnit.getCalories();


        // Weight is stored truncated, so 2.5 becomes 2.
        mealPostParam.setWeight((int) weight);
        mealPostParam.setCount(count);
        mealPostParam.setUnitId(selectedUnit.getId());
        mealPostParam.setTotalCalories(BigDecimal.valueOf(cal));
        
        fragment.setWeightText(weight);
        fragment.setCaloriesText(cal);
        
        // Status defaults to 3 when the extra is missing, so those entries skip the plan request;
        // any other status reads a PlanMealFood from "data".
        if(getIntent().getIntExtra("status", 3) != 3){
            PlanMealFood planMealFood = (PlanMealFood) getIntent().getSerializableExtra("data");
            new PlanFoodWeightReq(cal, planMealFood.getId(), weight, this).executeTask();
        }
        
    }


    /**
     * A null or empty list becomes a single default Unit, so the panel always has at least one
     * entry; an empty list passed in is filled in place.
     */
    protected void setupUnits(List<Unit> unitList, int count, QuantInteractFragment fragment) {
        if (unitList == null) {
            unitList = new ArrayList<>();
        }
        if (unitList.isEmpty()) {
            unitList.add(new Unit());
        }
        fragment.setUnitList(unitList);
        // A unit id of 0 or less counts as none chosen, so the first unit's id is used.
        if (mealPostParam.getUnitId() <= 0) {
            mealPostParam.setUnitId(unitList.get(0).getId());
        }
        // The count is set before the unit is selected; each step recalculates, and the panel
        // reports only the last one.
        fragment.setCount(count);
        fragment.selectUnitById(mealPostParam.getUnitId());
    }
}
