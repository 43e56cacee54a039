/*
 * Runs a camera barcode scanner inside a fragment. onCreateView builds the CameraManager and the
 * viewfinder, and onViewCreated sets up one shared MultiFormatReader. onResume and surfaceCreated
 * open the driver and request a single preview frame, addressed to ScanHandler as an R.id.decode
 * message. ScanHandler passes each frame to decodeFrame, which rotates it, decodes it, reports any
 * hit to the host activity and then calls scheduleNextScan; that method waits on a new thread and
 * requests the next frame, so scanning is a chain of one-frame requests. onPause closes the
 * camera, drops the surface callback and clears queued decode messages.
 */
package com.fenbevia.jsq.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.DecodeFormatManager;
import com.google.zxing.client.android.Intents;
import com.google.zxing.client.android.ViewfinderResultPointCallback;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;
import com.fenbevia.jsq.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BaseScanFragment extends Fragment implements SurfaceHolder.Callback {

    /**
     * Wait before requesting another frame after a frame in which no code was found.
     */
    public static final long RETRY_DELAY_MS = 700L;

    /**
     * Re-check interval while the host's OnScanPauseListener reports paused; no frame is requested
     * during these waits.
     */
    public static final long PAUSE_DELAY_MS = 1200L;

    /**
     * Longer wait after a successful decode, so the same code is not reported again right away.
     */
    public static final long SUCCESS_DELAY_MS = 3000L;

    private SurfaceView previewView;

    private ViewfinderView viewfinderView;

    private CameraManager cameraManager;

    private MultiFormatReader reader;

    /**
     * Created on the first frame request and then reused, so every frame message goes to the same
     * handler.
     */
    private ScanHandler scanHandler;

    /**
     * Set only when the host activity implements the interface; while null, successful results are
     * dropped.
     */
    private OnScanSuccessListener successListener;

    private OnScanPauseListener pauseListener;

    /**
     * Listeners come only from the host activity; parent and target fragments are not checked.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnScanSuccessListener) {
            successListener = (OnScanSuccessListener) context;
        }

        if (context instanceof OnScanPauseListener) {
            pauseListener = (OnScanPauseListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflateScanLayout(inflater);
        previewView = view.findViewById(R.id.preview_view);
        cameraManager = createCameraManager(getContext().getApplicationContext());
        viewfinderView = view.findViewById(R.id.viewfinder_view);
        // The viewfinder shares this CameraManager, so the framing rectangle it draws is the one
        // the manager uses to crop frames.
        viewfinderView.setCameraManager(cameraManager);
        return view;
    }

    /**
     * The preview is stopped before the driver closes. Removing the callback keeps a surviving
     * surface from reopening the camera, and removing R.id.decode drops any frame message still
     * queued from before the pause.
     */
    @Override
    public void onPause() {
        super.onPause();

        // A camera RuntimeException is printed and swallowed, so the callback and message cleanup
        // below still run.
        try {
            if (cameraManager.isOpen()) {
                cameraManager.stopPreview();
                cameraManager.closeDriver();
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        }

        previewView.getHolder().removeCallback(BaseScanFragment.this);

        if (scanHandler != null) {
            scanHandler.removeMessages(R.id.decode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final SurfaceHolder holder = previewView.getHolder();
        // Re-adds the callback that onPause removed.
        holder.addCallback(this);
        // The surface may have outlived the pause, in which case no surfaceCreated follows.
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // decodeFrame and decodeRgb both use this one reader. The hints limit it to the formats
        // from addDecodeFormats, read text as UTF-8, and send candidate points to the viewfinder
        // for drawing.
        reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hintTypeObjectMap = new HashMap<>();
        final ArrayList<BarcodeFormat> formatList = new ArrayList<>();
        addDecodeFormats(formatList);
        hintTypeObjectMap.put(DecodeHintType.POSSIBLE_FORMATS, formatList);
        hintTypeObjectMap.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hintTypeObjectMap.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                new ViewfinderResultPointCallback(viewfinderView));
        reader.setHints(hintTypeObjectMap);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // surfaceCreated can run from both onResume and the surface callback, so the driver is
            // opened only when it is not already open.
            if (!cameraManager.isOpen()) {
                cameraManager.openDriver(previewView.getHolder());
            }

            cameraManager.startPreview();
            // Requests exactly one frame; the next request is made only by scheduleNextScan after
            // decodeFrame.
            cameraManager.requestPreviewFrame(
                    (scanHandler == null ? (scanHandler = new ScanHandler(BaseScanFragment.this))
                            : scanHandler), R.id.decode);
        } catch (IOException | RuntimeException ioException) {
            ioException.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * data holds a width x height preview frame with luminance first. Only the first width*height
     * bytes are rotated into a new height x width buffer. Example: width 4, height 3: the source
     * pixel x=1, y=0 (index 1) goes to 1*3+3-0-1 = 5, which is row 1, column 2 of the 3-wide
     * rotated image.
     */
    public void decodeFrame(byte[] data, int width, int height) {
        final boolean decoded;
        try {
            // rotate the preview frame by 90 degrees
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            Result rawResult = null;
            // Width and height are swapped to match the rotated buffer. A null source counts as a
            // frame with nothing decoded.
            final PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(rotatedData,
                    height, width);
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    rawResult = reader.decodeWithState(bitmap);
                } catch (ReaderException re) {
                    // no code found in this frame
                } finally {
                    // Resets the reader after every attempt, hit or miss, so state from
                    // decodeWithState does not carry into the next frame.
                    reader.reset();
                }
            }

            decoded = rawResult != null;
            if (decoded) {
                if (successListener != null) {
                    successListener.onScanSuccess(rawResult);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }

        // A hit waits 3000 ms before the next frame; a miss waits 700 ms.
        scheduleNextScan(decoded ? SUCCESS_DELAY_MS : RETRY_DELAY_MS);
    }

    /**
     * Each call starts a new thread that sleeps delayMs and then requests one frame. The activity
     * is checked before and after the sleep, so nothing is requested once it is gone or finishing.
     * While paused, the method schedules itself again every 1200 ms on a further thread without
     * requesting a frame.
     */
    private void scheduleNextScan(final long delayMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    Thread.sleep(delayMs);

                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    if (pauseListener != null) {
                        if (pauseListener.isPaused()) {
                            scheduleNextScan(PAUSE_DELAY_MS);
                            return;
                        }
                    }

                    cameraManager.requestPreviewFrame((scanHandler == null ? (scanHandler = new ScanHandler(BaseScanFragment.this))
                            : scanHandler), R.id.decode);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Nullable
    public Result decodeRgb(int width, int height, int[] pixels) {
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            return reader.decodeWithState(bitmap);
        } catch (ReaderException | RuntimeException re) {
            re.printStackTrace();
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The default set is the union of ZXing's QR-code format set and its 1D format set, obtained
     * by passing scan-mode intents to DecodeFormatManager. Subclasses override this to change
     * which formats are decoded.
     */
    protected void addDecodeFormats(Collection<BarcodeFormat> decodeFormats) {
        decodeFormats.addAll(DecodeFormatManager.parseDecodeFormats(new Intent().putExtra(Intents.Scan.MODE, Intents.Scan.QR_CODE_MODE)));
        decodeFormats.addAll(DecodeFormatManager.parseDecodeFormats(new Intent().putExtra(Intents.Scan.MODE, Intents.Scan.ONE_D_MODE)));
    }

    protected View inflateScanLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.scan_layout, null);
    }

    protected CameraManager createCameraManager(Context context) {
        return new CameraManager(context);
    }

    public interface OnScanSuccessListener {
        void onScanSuccess(Result result);
    }

    public interface OnScanPauseListener {
        boolean isPaused();
    }

    /**
     * Holds the fragment through a WeakReference, so queued frame messages do not keep a destroyed
     * fragment alive. Each frame message carries the bytes in obj and the width and height in arg1
     * and arg2.
     */
    private static class ScanHandler extends Handler {

        private WeakReference<BaseScanFragment> fragmentRef;

        public ScanHandler(BaseScanFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == R.id.decode) {
                BaseScanFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // A fragment detached from its activity skips the frame, and because nothing
                    // is then scheduled, the chain stops.
                    if (fragment.getActivity() == null) {
                        return;
                    }

                    fragment.decodeFrame((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        }
    }
}
