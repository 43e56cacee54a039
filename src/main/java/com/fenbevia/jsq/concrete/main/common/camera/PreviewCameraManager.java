package com.fenbevia.jsq.concrete.main.common.camera;

import android.content.Context;

import com.google.zxing.client.android.camera.CameraManager;

/**
 * The camera of the food photo preview. It runs the preview and hands out whole preview frames
 * as the scanner's camera does; the scanner's framing square is not used here.
 */
public class PreviewCameraManager extends CameraManager {

    public PreviewCameraManager(Context context) {
        super(context);
    }
}
