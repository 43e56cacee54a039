/*
 * A deprecated variant of the VIP detecting screen that plugs the JSQ capture screen and JSQ
 * detail screens into its parent. Intents come from the parent factory, retargeted to this class.
 * The two overrides supply the capture intent and the detail screen for a detection. Unlike
 * JSQPicDetectActivity, its openFoodDetail neither finishes the screen nor sends a broadcast.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.VipSplashActivity;
import com.fenbevia.jsq.concrete.main.common.detect.vip.VipPicDetectingActivity;

import org.threeten.bp.LocalDate;

@Deprecated
public class JSQPicDetectingActivity extends VipPicDetectingActivity {

    public static Intent createIntentWithDate(Context context, String imagePath, @Nullable LocalDate date, @Nullable MealType type) {
        Intent intent = VipPicDetectingActivity.createIntentWithDate(context, imagePath, date, type);
        intent.setClass(context, JSQPicDetectingActivity.class);
        return intent;
    }


    @Override
    protected Intent createCaptureIntent(@Nullable LocalDate date, @Nullable MealType type) {
        // The date and type are passed on, so the retake screen keeps the same meal.
        return JSQPicCaptureActivity.createIntent(this,date,type);
    }

    @Override
    protected void openFoodDetail(DetectParam param, DetectedFoodDetail detail) {
        JsqDetectParam jsqParam = new JsqDetectParam(param);
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType type = (MealType) getIntent().getSerializableExtra("type");
        Intent intent;
        // Dishes go to VipSplashActivity with the quantitative flag passed through. Other foods go
        // straight to QuantFoodDetailActivity2.
        if(detail.isYateDish()){
            intent = VipSplashActivity.createIntentWithDate(this,jsqParam,detail.isQuantitative(),date,type);
        }else{
            intent = QuantFoodDetailActivity2.buildIntent(this,jsqParam,type,date);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
