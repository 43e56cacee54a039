/*
 * Starts the photo capture screen with an optional date and meal type stored as intent extras.
 * When cropping ends, onCropFinished reads those extras back and passes them, with the cropped
 * image path, into startDetecting, which opens the detecting screen. Subclasses can route
 * detection elsewhere by overriding startDetecting.
 */
package com.fenbevia.jsq.concrete.main.common.camera.vip;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.common.camera.PicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.detect.vip.VipPicDetectingActivity;

import org.threeten.bp.LocalDate;

/**
 * vip拍照
 */

@PageCodeProvider(getPageCode = "pic_capture")
public class VipPicCaptureActivity extends PicCaptureActivity {
    public static Intent createIntent(Context context) {
        return createIntent(context, null, null);
    }

    /**
     * Both extras are written even when null, so onCropFinished reads null back and the detecting
     * screen gets no date or meal type. The one-argument form passes null for both.
     */
    public static Intent createIntent(Context context, @Nullable LocalDate date, @Nullable MealType mealType) {
        Intent intent = new Intent(context, VipPicCaptureActivity.class);

        intent.putExtra("date", date);
        intent.putExtra("type", mealType);

        return intent;
    }

    @Override
    protected void onCropFinished(String croppedImagePath, String originImagePath) {
        // The extras are read here, at crop time, rather than cached earlier, so they always match
        // the intent that started this screen.
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType type = (MealType) getIntent().getSerializableExtra("type");
        startDetecting(croppedImagePath, originImagePath, date, type);
    }

    /**
     * Subclasses may override this to route detection elsewhere. The origin path is unused in
     * this version.
     */
    protected void startDetecting(String croppedPath, String originPath, @Nullable LocalDate date, @Nullable MealType type) {
        startActivity(VipPicDetectingActivity.createIntentWithDate(this, croppedPath, date, type));
    }
}
