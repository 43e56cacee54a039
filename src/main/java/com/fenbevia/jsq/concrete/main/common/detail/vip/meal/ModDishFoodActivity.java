/*
 * Edit screen for a recorded meal food, built on the dish detail screen. It loads the stored entry
 * by uuid and fills the form from it. Before the superclass sync runs, it copies the stored
 * percent and unit into mealPostParam. Saving sends ModMealFoodReq for the same uuid rather than
 * creating a new record. The save result sends three refresh broadcasts and closes the screen.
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
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.DishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.DishInteractFragment;
import com.fenbevia.jsq.request.MultiLoader;

import org.threeten.bp.LocalDate;

@Deprecated
@PageCodeProvider(getPageCode = "added_food_detail_yateDish")
public class ModDishFoodActivity extends DishFoodDetailActivity {

    /**
     * Set only in bindDetail, from a MealFoodDetail.
     */
    private MealFoodDetail mealDetail;

    public static Intent createIntent(Context context, DetectParam param) {
        // The breakfast meal type given here is replaced when bindDetail calls onMealTypeSelected
        // with the stored type.
        Intent intent = DishFoodDetailActivity.createIntentWithDate(context, param, MealType.BREAKFAST, LocalDate.now());
        intent.setClass(context, ModDishFoodActivity.class);
        return intent;
    }

    @Override
    protected void saveMeal(LocalDate mealDate, MealType mealType) {
        // Nothing is sent without mealPostParam; otherwise the request carries the item uuid, the
        // chosen meal type and mealPostParam.
        if(mealPostParam == null) return;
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

        // mealDetail is assigned before super.bindDetail because syncInteractFragment returns
        // early while it is null.
        this.mealDetail = (MealFoodDetail) detectedFoodDetail;
        onMealTypeSelected(mealDetail.getMealType());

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
    protected void syncInteractFragment(DetectedFoodDetail detectedFoodDetail, DishInteractFragment interactFragment) {
        // The save label is set in every case. Percent and unit id are copied into mealPostParam
        // before super runs, so the superclass syncs from the stored values.
        interactFragment.setSaveText(getAppManager().getString(R.string.common_save));
        if(mealDetail == null || mealPostParam == null) return;
        mealPostParam.setPercent(mealDetail.getPercent());
        mealPostParam.setUnitId(mealDetail.getUnitId());

        super.syncInteractFragment(detectedFoodDetail, interactFragment);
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
