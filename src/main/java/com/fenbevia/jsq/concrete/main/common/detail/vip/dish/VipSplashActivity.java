/*
 * Splash shown before the detail of a detected food. It shows the cropped image and the food name,
 * then after 2.5 seconds opens either the quantitative detail or the dish detail, chosen by the
 * quantity extra, and closes itself. The date and meal type extras are passed through unchanged.
 * onDestroy cancels the pending task, so leaving early launches nothing.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.dish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;

import org.threeten.bp.LocalDate;

@Deprecated
public class VipSplashActivity extends BaseFragmentActivity {

    private ImageView splashImageView;
    private Runnable openDetailTask;

    public static Intent createIntent(Context context, DetectParam param, boolean quantity) {
        return createIntentWithDate(context, param, quantity, null, null);
    }

    /**
     * @param context  context
     * @param param    parameter
     * @param quantity 是否是定量食物
     * @param date     日期
     * @param mealType 类型
     */
    public static Intent createIntentWithDate(Context context, DetectParam param, boolean quantity,
                                              @Nullable LocalDate date, @Nullable MealType mealType) {
        final Intent intent = new Intent(context, VipSplashActivity.class);
        intent.putExtra("detail", param);
        intent.putExtra("date", date);
        intent.putExtra("type", mealType);
        intent.putExtra("quantity", quantity);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.vip_food_detail_splash_layout);
        final DetectParam param = (DetectParam) getIntent().getSerializableExtra("detail");
        // Without the detection parameters there is nothing to show or pass on, so the screen
        // closes at once.
        if (param == null) {
            finish();
            return;
        }
        final ImageView imageView = findViewById(R.id.common_image_view);
        ImageUtil.getInstance().loadImage("file://" + param.getCropPath(), imageView);
        ((TextView) findViewById(R.id.name)).setText((param.getItem() != null && param.getItem().getName() != null) ?
                param.getItem().getName() : "");

        final LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        final MealType mealType = (MealType) getIntent().getSerializableExtra("type");

        openDetailTask = new Runnable() {
            @Override
            public void run() {
                // Both builders take the meal type before the date, while this class's own builder
                // takes the date first.
                startActivity(getIntent().getBooleanExtra("quantity", false) ?
                        QuantFoodDetailActivity.buildIntent(VipSplashActivity.this, param, mealType, date) :
                        DishFoodDetailActivity.createIntentWithDate(VipSplashActivity.this, param, mealType, date));
                finish();
            }
        };
        splashImageView = imageView;
        // Posting on the image view runs the task on that view's handler after the 2500 ms splash
        // time.
        imageView.postDelayed(openDetailTask, 2500);
    }

    @Override
    protected void onDestroy() {
        if (splashImageView != null) {
            // Removing the callback stops a screen destroyed within the 2.5 seconds from starting
            // the next activity afterwards.
            splashImageView.removeCallbacks(openDetailTask);
        }
        super.onDestroy();
    }
}
