/*
 * Handles photo recognition in the capture flow. After detection, the chosen item is sent with
 * DetectedFoodDetailReq2, and the parsed detail decides which of three detail pages opens. The
 * optional date and meal type travel as the "date" and "type" extras set in createIntentWithDate.
 * They are read back both when retaking a photo and when opening the detail page, and an empty
 * result shows NonDishFragment.
 */
package com.fenbevia.jsq.concrete.main.common.detect.vip;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq2;
import com.fenbevia.jsq.concrete.main.common.camera.vip.VipPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.VipSplashActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.nondish.NoDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detect.DetectHeadActivity;
import com.fenbevia.jsq.concrete.main.common.detect.PicDetectingActivity;
import com.fenbevia.jsq.request.MultiLoader;

import org.threeten.bp.LocalDate;

@Deprecated
public class VipPicDetectingActivity extends DetectHeadActivity {

    /**
     * Passes null for date and meal type, so later reads of those extras give null.
     */
    public static Intent createIntent(Context context, String filePath) {
        return createIntentWithDate(context, filePath, null, null);
    }

    @Override
    protected Fragment createEmptyFragment() {
        return new NonDishFragment();
    }

    protected Intent createCaptureIntent(@Nullable LocalDate currentDate, @Nullable MealType mealType) {
        return VipPicCaptureActivity.createIntent(this, currentDate, mealType);
    }

    @Override
    public void onPhotoAgain() {
        // Reopens capture with the same date and meal type, then finishes this activity, so the
        // new detection replaces it rather than stacking on top.
        Intent i = createCaptureIntent((LocalDate) getIntent().getSerializableExtra("date"), (MealType) getIntent().getSerializableExtra("type"));
        startActivity(i);
        finish();
    }

    /**
     * Starts from the base detecting intent built from filePath and sets this class on it; either
     * extra may be null.
     */
    public static Intent createIntentWithDate(Context context, String filePath, @Nullable LocalDate date, @Nullable MealType mealType) {
        Intent intent = PicDetectingActivity.newIntent(filePath);
        intent.setClass(context, VipPicDetectingActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("type", mealType);
        return intent;
    }

    @Override
    protected void showDetectResult(DetectResult detectResult, String filePath, DetectItem selectedItem) {
        // 检测的菜品
        DetectParam detectParam = new DetectParam(detectResult.getDetectId(), filePath, filePath, selectedItem);
        // The file path fills both path slots of DetectParam. This activity receives the request's
        // callbacks, so the parsed result comes back through onParsed.
        new DetectedFoodDetailReq2(detectParam, this, this, this).executeTask();
    }

    @Override
    public void onParsed(Object result, int reqCode, MultiLoader<?> loader) {
        // Only request code 56 is handled here, with the loader cast to DetectedFoodDetailReq2 and
        // the result to DetectedFoodDetail; every other code goes to the superclass.
        if (reqCode == 56) {
            DetectedFoodDetailReq2 req = (DetectedFoodDetailReq2) loader;
            DetectedFoodDetail foodDetail = (DetectedFoodDetail) result;

            // The DetectParam comes from the finished request, so the detail page gets the same
            // one that showDetectResult built.
            openFoodDetail(req.getDetectParam(), foodDetail);

        } else {
            super.onParsed(result, reqCode, loader);
        }
    }

    /**
     * 根据检测的结果，选择打开不同类型的详情页，
     */
    protected void openFoodDetail(DetectParam detectParam, DetectedFoodDetail detail) {
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");

        Intent intent;
        // The dish check comes first, so a dish that is also quantitative opens VipSplashActivity
        // with the quantitative flag passed on. For example, isYateDish false and isQuantitative
        // true opens QuantFoodDetailActivity. The splash factory takes date before meal type,
        // while the other two take meal type before date.
        if (detail.isYateDish()) {
            intent = VipSplashActivity.createIntentWithDate(this, detectParam, detail.isQuantitative(), date, mealType);

        } else if (detail.isQuantitative()) {
            intent = QuantFoodDetailActivity.buildIntent(this, detectParam, mealType, date);

        } else {
            intent = NoDishFoodDetailActivity.buildIntent(this, detectParam, mealType, date);

        }
        // This activity stays open beneath the detail page, unlike onPhotoAgain, which finishes
        // it.
        startActivity(intent);
    }
}
