// Stand-in for the barcode scanner's CameraManager (not served by the registry): opens the back
// camera (or the first one) over android.hardware.Camera, runs its preview on a surface and hands
// single preview frames to a Handler. On a device without a camera, openDriver throws IOException
// and the other calls do nothing.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

public class CameraManager {

    private final CameraConfigurationManager configManager;

    private Camera camera;

    private boolean previewing;

    public CameraManager(Context context) {
        configManager = new CameraConfigurationManager(context);
    }

    public CameraConfigurationManager getConfigManager() {
        return configManager;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            throw new IOException("No camera on this device");
        }
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        Camera opened = Camera.open(cameraId);
        try {
            configManager.configure(opened, cameraId);
            opened.setPreviewDisplay(holder);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as a message with what, the frame's bytes in obj and
     * its width and height in arg1 and arg2.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Point size = configManager.getCameraResolution();
                    handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The square the user is asked to hold a code in: five eighths of the screen's shorter side,
     * centred, in screen pixels.
     */
    public Rect getFramingRect() {
        Point screen = configManager.getScreenResolution();
        int side = Math.min(screen.x, screen.y) * 5 / 8;
        int left = (screen.x - side) / 2;
        int top = (screen.y - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The framing square in a frame of width by height turned upright, which spans the screen.
     */
    public Rect getFramingRectInPreview(int width, int height) {
        Point screen = configManager.getScreenResolution();
        Rect rect = getFramingRect();
        return new Rect(rect.left * width / screen.x, rect.top * height / screen.y,
                rect.right * width / screen.x, rect.bottom * height / screen.y);
    }

    /**
     * The luminance of the framing square of an upright frame of width by height.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
    }
}
