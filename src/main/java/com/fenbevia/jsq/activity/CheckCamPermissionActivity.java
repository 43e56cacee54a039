package com.fenbevia.jsq.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.exception.PermissionMissingException;

/**
 * Asks for the camera permission, then opens the wrapped intent and closes. The opened screen
 * answers this screen's caller directly, so callers may start this for a result. On denial the
 * base shows its no-permission dialog, and this screen closes with it.
 */
public class CheckCamPermissionActivity extends BaseFragmentActivity {

    private static final String TARGET_KEY = "target";
    private static final int REQUEST_CODE_CAMERA = 100;

    public static Intent createCameraIntent(Context context, Intent target) {
        Intent intent = new Intent(context, CheckCamPermissionActivity.class);
        intent.putExtra(TARGET_KEY, target);
        return intent;
    }

    /**
     * Run again by the permission handler once the camera is granted.
     */
    @PermissionAnnotation(requestCode = REQUEST_CODE_CAMERA)
    public void openTarget() {
        try {
            requirePermissions(REQUEST_CODE_CAMERA, Manifest.permission.CAMERA);
        } catch (PermissionMissingException e) {
            return;
        }
        Intent target = getIntent().getParcelableExtra(TARGET_KEY);
        target.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(target);
        finish();
    }

    @Override
    public void onDialogDismissed() {
        super.onDialogDismissed();
        // The only dialog shown here is the one for a denied permission.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen is already waiting for the answer to its request.
        if (savedInstanceState == null) {
            openTarget();
        }
    }
}
