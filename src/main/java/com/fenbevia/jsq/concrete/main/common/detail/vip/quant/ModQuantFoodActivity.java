/*
 * Reuses the count-and-unit detail screen to edit a food entry that already belongs to a meal. It
 * loads the stored entry through MealFoodDetailReq and binds its meal type, name, thumbnail, unit
 * and quantity. Saving sends ModMealFoodReq keyed by the item's uuid. A parsed result with code 95
 * is handled as the save reply: it logs "save", sends three local refresh broadcasts and shows a
 * success toast, while other codes go to the parent.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.quant;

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
import com.fenbevia.jsq.request.MultiLoader;

import org.threeten.bp.LocalDate;

/**
 * description：餐食修改时，进入到的热量确认界面
 */
@PageCodeProvider(getPageCode = "added_food_detail_yateDish")
public class ModQuantFoodActivity extends QuantFoodDetailActivity {

    public static Intent buildIntent(Context context, DetectParam detectParam){
        // Built with breakfast and today's date; bindDetail then selects the meal type stored on
        // the entry. Because the four-argument builder is used, the shared notice flag is cleared.
        Intent intent = QuantFoodDetailActivity.buildIntent(context, detectParam, MealType.BREAKFAST, LocalDate.now());
        // setClass replaces the target that the parent builder set.
        intent.setClass(context, ModQuantFoodActivity.class);
        return intent;
    }

    /**
     * Set only when bindDetail receives a MealFoodDetail; initInteractFragment skips unit setup
     * while it is null.
     */
    private MealFoodDetail mealFoodDetail;

    @Override
    protected void saveMeal(LocalDate date, MealType mealType) {
        // Nothing is sent until the base class has created the post parameters.
        if(mealPostParam == null){
            return;
        }
        // The date argument is not used; the request carries the item's uuid, the chosen meal type
        // and the post parameters.
        new ModMealFoodReq(getDetectParam().getItem().getUuid(), mealType ,mealPostParam, this, this, this).executeTask();
    }

    @Override
    protected DetectedFoodDetailReq createDetailReq(DetectParam detectParam) {
        // Fetches the saved entry rather than a fresh detection; bindDetail only proceeds when the
        // result is a MealFoodDetail.
        return new MealFoodDetailReq(detectParam.getItem().getUuid(), this, this, this);
    }

    @Override
    protected void bindDetail(DetectedFoodDetail foodDetail) {
        // Any other detail type is dropped without binding anything.
        if(!(foodDetail instanceof MealFoodDetail)){
            return;
        }
        // Stored before super.bindDetail because the parent calls initInteractFragment from there,
        // and the override below reads this field.
        mealFoodDetail = (MealFoodDetail) foodDetail;
        
        super.bindDetail(foodDetail);
        // Selects the meal type saved on the entry.
        onMealTypeSelected(mealFoodDetail.getMealType());

        setNameText(mealFoodDetail.getName() == null ? "" : mealFoodDetail.getName());
        setImagePath(mealFoodDetail.getThumbnail() == null ? "" : mealFoodDetail.getThumbnail());
    }

    @Override
    protected void updateHeaderButtons(float offsetRatio, ImageView backView, ImageView editView, ImageView delView) {
        super.updateHeaderButtons(offsetRatio, backView, editView, delView);
        // The back icon is white while the header offset ratio is below 0.85 and black from 0.85
        // up, so 0.5 gives white and 0.9 gives black.
        backView.setImageResource(offsetRatio < 0.85f ? R.drawable.ico_return_white : R.drawable.ico_return_black);
    }

    @Override
    protected void initInteractFragment(DetectedFoodDetail foodDetail,QuantInteractFragment fragment) {
        // Replaces the parent setup entirely: the intent's count and meal type are not used, and
        // the count comes from the saved quantity.
        fragment.setSaveButtonText(getAppManager().getString(R.string.common_save));
        if(mealFoodDetail == null){
            return;
        }
        // The saved unit id is set first so setupUnits keeps it, because setupUnits only falls
        // back to the first unit when the id is 0 or less.
        mealPostParam.setUnitId(mealFoodDetail.getUnitId());
        setupUnits(mealFoodDetail.getUnitList(), mealFoodDetail.getQuantity(), fragment);
    }

    @Override
    public void onParsed(Object data, int what, MultiLoader<?> callNode) {
        if(what == 95){
            logOpCode("save");
            // Three local broadcasts, "update_meal", "refresh_meal_food_detail" and
            // "refresh_min_meal_list", let other screens reload after the edit.
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_meal_food_detail"));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_min_meal_list"));
            showToastById(R.string.common_save_success);
        }else{
            super.onParsed(data, what, callNode);
        }
    }
}
