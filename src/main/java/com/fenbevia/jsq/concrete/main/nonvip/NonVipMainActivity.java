/*
 * Non-VIP variant of MainActivity: it supplies MainFragment as the home tab. When a meal record is
 * requested, it ignores the given date and meal type and opens the non-VIP photo capture screen
 * behind the camera-permission check.
 */
package com.fenbevia.jsq.concrete.main.nonvip;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.main.MainActivity;
import com.fenbevia.jsq.concrete.main.common.camera.nonvip.NoVipPicCaptureActivity;

import org.threeten.bp.LocalDate;

@PageCodeProvider(getPageCode = "record_non_vip")
public class NonVipMainActivity extends MainActivity {
    @Override
    protected Fragment createHomeFragment() {
        return new MainFragment();
    }

    @Override
    protected void openMealRecord(@Nullable LocalDate date, @Nullable MealType defaultType) {
        final Intent captureIntent = new Intent(this, NoVipPicCaptureActivity.class);
        startActivity(CheckCamPermissionActivity.createCameraIntent(this, captureIntent));
    }
}
