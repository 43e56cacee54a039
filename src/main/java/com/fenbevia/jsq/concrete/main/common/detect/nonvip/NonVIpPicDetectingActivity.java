/*
 * Provides the non-VIP version of the detection screen. It targets itself in the intent built by
 * PicDetectingActivity.newIntent, uses NonDishFragment as the empty-result panel, sends retakes to
 * the non-VIP capture screen and opens the non-VIP food detail page for a chosen item.
 */
package com.fenbevia.jsq.concrete.main.common.detect.nonvip;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.main.common.camera.nonvip.NoVipPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.detail.nonvip.NonVipFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.common.detect.DetectHeadActivity;
import com.fenbevia.jsq.concrete.main.common.detect.PicDetectingActivity;

@PageCodeProvider(getPageCode = "recognition_success")
@Deprecated
public class NonVIpPicDetectingActivity extends DetectHeadActivity
{
    public static Intent newIntent(Context context, String path)
    {
        // Reuses the base factory for the path extra and only adds the target class.
        Intent intent = PicDetectingActivity.newIntent(path);
        intent.setClass(context, NonVIpPicDetectingActivity.class);
        return intent;
    }

    @Override
    protected Fragment createEmptyFragment()
    {
        return new NonDishFragment();
    }

    @Override
    public void onPhotoAgain()
    {
        // Starts a new capture screen and closes this one, so the old result does not stay on the
        // back stack.
        Intent intent = new Intent(this, NoVipPicCaptureActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDetectItemClick(DetectResult result, DetectItem item)
    {
        // Logs the tap before the superclass handling runs.
        logOpCode("goto_recognition_food_detail");
        super.onDetectItemClick(result, item);
    }

    @Override
    protected void showDetectResult(DetectResult detectResult, String path, DetectItem item)
    {
        // Passes the detect id from the result, the chosen item and the single image path; that
        // path fills both path arguments of DetectParam.
        startActivity(NonVipFoodDetailActivity2.createIntent(this, new DetectParam(detectResult
                .getDetectId(), path, path, item)));
    }
}
