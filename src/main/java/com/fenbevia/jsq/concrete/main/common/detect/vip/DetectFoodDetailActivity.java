/*
 * Shows the detail page for a food recognized from a photo, reusing the screen of
 * NonVipFoodDetailActivity. The static factory points the base detail intent at this class. The
 * two overrides change only the share tracking code and which footer entries stay visible.
 */
package com.fenbevia.jsq.concrete.main.common.detect.vip;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.InteractFragment;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.NonVipFoodDetailActivity;

/**
 * 拍照识别食物的详细页面
 */
@PageCodeProvider(getPageCode = "food_record_detail")
@Deprecated
public class DetectFoodDetailActivity extends NonVipFoodDetailActivity {

    /**
     * Builds the extras from detectParam through BaseFoodDetailActivity, then sets this class on
     * the same intent. The component needs the caller's Context, which the base factory does not
     * take.
     */
    public static Intent createIntent(Context context, DetectParam detectParam) {
        Intent intent = BaseFoodDetailActivity.createIntent(detectParam);
        intent.setClass(context, DetectFoodDetailActivity.class);
        return intent;
    }

    @Override
    protected void trackShareEvent() {
        // Share taps on this page are logged under this op code.
        logOpCode("goto_share_shoot_food_detail_vip");
    }

    @Override
    protected void bindInteractFragment(DetectedFoodDetail detail, InteractFragment detailFooter) {
        super.bindInteractFragment(detail, detailFooter);
        // Runs after super.bindInteractFragment, so these GONE calls are the last visibility set on the
        // footer's camera and manage entries.
        detailFooter.setCameraVisibility(View.GONE);
        detailFooter.setManageVisibility(View.GONE);
    }
}
