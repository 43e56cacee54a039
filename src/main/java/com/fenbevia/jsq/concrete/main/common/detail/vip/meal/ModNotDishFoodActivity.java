/*
 * Edit screen for a recorded meal food that is not a dish, built on the non-dish detail screen. It
 * fetches the stored entry by uuid, rescales its weight, sets meal type, name and image, and then
 * seeds the interact fragment with the stored percent and the rescaled weight. Saving sends
 * ModMealFoodReq for the same uuid. The save result sends three refresh broadcasts before the
 * screen closes.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.MealFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.ModMealFoodReq;
import com.fenbevia.jsq.concrete.main.common.detail.vip.nondish.NoDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.nondish.NoDishInteractFragment;
import com.fenbevia.jsq.request.MultiLoader;

import org.threeten.bp.LocalDate;

@PageCodeProvider(getPageCode = "food_detail_yateDish")
public class ModNotDishFoodActivity extends NoDishFoodDetailActivity {

    /**
     * Set only in bindDetail; its weight is rescaled when it is set.
     */
    private MealFoodDetail mealDetail;

    public static Intent buildIntent(Context context, DetectParam param) {
        // The breakfast meal type given here is replaced when bindDetail calls onMealTypeSelected
        // with the stored type.
        Intent intent = NoDishFoodDetailActivity.buildIntent(context, param, MealType.BREAKFAST, LocalDate.now());
        intent.setClass(context, ModNotDishFoodActivity.class);
        return intent;
    }

    @Override
    protected void saveMeal(LocalDate mealDate, MealType mealType) {

        // Nothing is sent without mealPostParam; otherwise the request carries the item uuid, the
        // chosen meal type and mealPostParam.
        if(null == mealPostParam) return;

        new ModMealFoodReq(getDetectParam().getItem().getUuid(), mealType, mealPostParam, this, this, this).executeTask();

    }

    @Override
    protected DetectedFoodDetailReq createDetailReq(DetectParam detectParam) {
        return new MealFoodDetailReq(detectParam.getItem().getUuid(), this, this, this);

    }

    @Override
    protected void bindDetail(DetectedFoodDetail detectedFoodDetail) {
        // Other detail types are ignored entirely, including the superclass binding.
        if(!(detectedFoodDetail instanceof MealFoodDetail)) return;

        // The bound object itself is changed in place; for example, weight 30 at percent 60
        // becomes 100 * 30 / 60 = 50.
        this.mealDetail = (MealFoodDetail) detectedFoodDetail;

        // scale the recorded weight back up to the full (100%) portion
        this.mealDetail.setWeight(100 * this.mealDetail.getWeight() / this.mealDetail.getPercent());
        onMealTypeSelected(mealDetail.getMealType());

        // super.bindDetail runs after the rescale, so anything it reads from this detail gets the
        // rescaled weight.
        super.bindDetail(detectedFoodDetail);

        setNameText(mealDetail.getName() == null ? "" : mealDetail.getName());
        setImagePath(mealDetail.getThumbnail() != null ? mealDetail.getThumbnail(): "");
    }

    @Override
    protected void updateHeaderButtons(float factor, ImageView returnImageView, ImageView shareImageView, ImageView rightEndIconImageView) {
        super.updateHeaderButtons(factor, returnImageView, shareImageView, rightEndIconImageView);

        returnImageView.setImageResource(factor < 0.85f ? R.drawable.ico_return_white : R.drawable.ico_return_black);
    }

    @Override
    protected void initInteractFragment(DetectedFoodDetail detectedFoodDetail, NoDishInteractFragment interactFragment) {
        // super runs first, so the label, percent and weight set below replace whatever it set.
        super.initInteractFragment(detectedFoodDetail, interactFragment);

        interactFragment.setSaveButtonText(getAppManager().getString(R.string.common_save));
        // Percent and the rescaled weight are applied only once a MealFoodDetail has been bound.
        if(mealDetail == null) return;
        interactFragment.setPercent(mealDetail.getPercent());
        interactFragment.setWeight(mealDetail.getWeight());

    }

    @Override
    public void onParsed(Object resultObject, int reqCode, MultiLoader<?> loader) {
        // On request code 95, after logging, it refreshes the meal data (update_meal), any open
        // MealFoodDetailActivity through its receiver, and listeners of refresh_min_meal_list,
        // then closes.
        if(reqCode == 95) {
            logOpCode("save");
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(MealFoodDetailActivity.REFRESH_MEAL_FOOD_DETAIL_ACTION));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_min_meal_list"));

            finish();
        } else {
            super.onParsed(resultObject, reqCode, loader);
        }

    }
}
