// Stand-in for the barcode scanner's DeviceUtils (not served by the registry): describes the
// device and the parameters of its main camera, using the served CameraConfigurationUtils.
package com.google.zxing.client.android.camera;

import android.hardware.Camera;

import com.google.zxing.client.android.camera.open.OpenCameraInterface;

public class DeviceUtils {

    /**
     * The device's build fields and its main camera's parameters; only the build fields when no
     * camera can be opened.
     */
    public static String getDeviceInfo() {
        Camera camera = null;
        try {
            camera = OpenCameraInterface.open(OpenCameraInterface.NO_REQUESTED_CAMERA);
            if (camera != null) {
                return CameraConfigurationUtils.collectStats(camera.getParameters());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
        return CameraConfigurationUtils.collectStats("");
    }
}
