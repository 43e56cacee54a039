// Stand-in for the barcode scanner's camera configuration (not served by the registry): picks the
// preview size nearest the screen's shape and works out how far the preview must be turned to
// show upright.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class CameraConfigurationManager {

    private final Context context;

    private int cwNeededRotation;

    private final Point screenResolution = new Point();

    private final Point cameraResolution = new Point();

    CameraConfigurationManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution.set(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Degrees clockwise the camera's frames must be turned to show upright on the screen.
     */
    public int getCwNeededRotation() {
        return cwNeededRotation;
    }

    /**
     * The screen size in pixels, as the screen is held.
     */
    Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * The preview frame size, as the camera delivers it.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    /**
     * Sets the camera's preview size, focus mode and display orientation.
     */
    void configure(Camera camera, int cameraId) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int displayRotation = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                displayRotation = 90;
                break;
            case Surface.ROTATION_180:
                displayRotation = 180;
                break;
            case Surface.ROTATION_270:
                displayRotation = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // a front camera's picture is mirrored
            cwNeededRotation = (360 - (info.orientation + displayRotation) % 360) % 360;
        } else {
            cwNeededRotation = (info.orientation - displayRotation + 360) % 360;
        }

        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = findPreviewSize(parameters.getSupportedPreviewSizes());
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        camera.setDisplayOrientation(cwNeededRotation);

        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            cameraResolution.set(size.width, size.height);
        }
    }

    /**
     * The size whose long to short side ratio is nearest the screen's; the larger of equals.
     */
    private Camera.Size findPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null) {
            return null;
        }
        float screenRatio = (float) Math.max(screenResolution.x, screenResolution.y)
                / Math.max(1, Math.min(screenResolution.x, screenResolution.y));
        Camera.Size best = null;
        float bestDifference = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.max(1, Math.min(size.width, size.height));
            float difference = Math.abs(ratio - screenRatio);
            if (difference < bestDifference || difference == bestDifference && size.width * size.height > best.width * best.height) {
                best = size;
                bestDifference = difference;
            }
        }
        return best;
    }
}
