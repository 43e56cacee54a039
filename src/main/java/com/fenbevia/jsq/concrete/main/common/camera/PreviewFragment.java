/*
 * Runs a camera preview on a SurfaceView through a PreviewCameraManager and hands out single
 * frames on demand. requestFrame asks the camera manager, from a background thread, for one frame
 * to be posted to ScanHandler with what R.id.decode. The handler forwards the byte array, with
 * arg1 and arg2 as width and height, to the listener found in onAttach. The camera opens when the
 * surface is valid while the fragment is resumed, and it is stopped and closed in onPause.
 */
package com.fenbevia.jsq.concrete.main.common.camera;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.client.android.camera.CameraManager;
import com.fenbevia.jsq.R;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class PreviewFragment extends Fragment implements SurfaceHolder.Callback {
    private SurfaceView previewSurface;
    /**
     * Created on the UI thread in onCreateView, so the no-argument Handler binds to the main
     * looper and the listener runs on the UI thread.
     */
    private ScanHandler scanHandler;
    private OnOutputPreviewListener outputListener;
    private CameraManager cameraManager;

    public interface OnOutputPreviewListener {
        void onPreviewFrame(byte[] data, int width, int height);
    }

    /**
     * Static with a weak reference so queued frame messages do not keep a destroyed fragment
     * alive.
     */
    private static class ScanHandler extends Handler {
        private WeakReference<PreviewFragment> fragmentRef;
        public ScanHandler(PreviewFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what are ignored, and a frame is dropped when the fragment
            // is gone, detached or has no listener.
            if (msg.what == R.id.decode) {
                PreviewFragment fragment = fragmentRef.get();
                if (fragment == null) { return; }
                if (fragment.getActivity() != null && fragment.outputListener != null) {
                    fragment.outputListener.onPreviewFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        }
    }

    /**
     * Requires cameraManager, which exists only after onCreateView.
     */
    public int getPreviewRotation(){
        return cameraManager.getConfigManager().getCwNeededRotation();
    }

    /**
     * Each call requests one frame; nothing is requested once the activity is gone or finishing.
     */
    public void requestFrame() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) { return; }
                cameraManager.requestPreviewFrame(scanHandler, R.id.decode);
            }
        }).start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is looked up in the host activity first, then the parent fragment, then the
        // target fragment; if none match it stays null and frames are dropped.
        if (context instanceof OnOutputPreviewListener) {
            outputListener = (OnOutputPreviewListener) context;
        } else if (getParentFragment() instanceof OnOutputPreviewListener) {
            outputListener = (OnOutputPreviewListener) getParentFragment();
        } else if (getTargetFragment() instanceof OnOutputPreviewListener) {
            outputListener = (OnOutputPreviewListener) getTargetFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.preview_layout, null);
        previewSurface = (SurfaceView) root.findViewById(R.id.preview_view);
        //初始化相机处理
        cameraManager = new PreviewCameraManager(getContext().getApplicationContext());
        scanHandler = new ScanHandler(this);
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        try{
            // The camera is stopped and closed only if open, and runtime errors are printed so the
            // callback and message cleanup below still run.
            if (cameraManager.isOpen()) {
                cameraManager.stopPreview();
                cameraManager.closeDriver();
            }
        } catch (RuntimeException e)
        {
            e.printStackTrace();
        }
        previewSurface.getHolder().removeCallback(this);
        // Pending decode messages are dropped so no frame reaches the listener after the pause.
        scanHandler.removeMessages(R.id.decode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback is added here and removed in onPause, so surfaceCreated only opens the
        // camera while the fragment is resumed. If the surface outlived the pause, it is opened here.
        SurfaceHolder holder = previewSurface.getHolder();
        holder.addCallback(this);
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The open check lets both onResume and the surface callback call this without opening
            // twice; the preview is started on every call. Failures are only printed, leaving the
            // preview blank.
            if (!cameraManager.isOpen()) {
                cameraManager.openDriver(previewSurface.getHolder());
            }
            cameraManager.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Size changes and surface destruction need no handling here because the camera is released in
     * onPause.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
