package com.fenbevia.jsq.concrete.main.common.camera.nonvip;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.main.common.camera.PicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.detect.nonvip.NonVIpPicDetectingActivity;

/**
 * 非vip拍照
 */

@Deprecated
@PageCodeProvider(getPageCode = "pic_capture")
public class NoVipPicCaptureActivity extends PicCaptureActivity {
    @Override
    protected void onCropFinished(String croppedImagePath, String originImagePath) {
        // Only the cropped image path reaches detection here; the origin path is not passed on.
        startActivity(NonVIpPicDetectingActivity.newIntent(this, croppedImagePath));
    }
}
