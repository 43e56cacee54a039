/*
 * Base activity that turns either a live camera frame or a gallery pick into two JPEGs in the
 * detect cache directory: a small cropped one and a larger full one. It then passes both paths to
 * the subclass through onCropFinished on the UI thread. For the camera, a click asks the
 * PreviewFragment for a frame, and the frame comes back in onPreviewFrame, which decodes, rotates
 * and cuts a square. For the gallery, request 101 picks an image, request 1011 crops it, and
 * processImage compresses the crop and the rotated original. Both paths decode on a background
 * thread with the shared sampleSize. When an output file is missing they double it and retry,
 * stopping once it would exceed maxSampleSize.
 */
package com.fenbevia.jsq.concrete.main.common.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.concrete.main.nonvip.DishIntroduceActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

@PageCodeProvider(getPageCode = "pic_capture")
public abstract class PicCaptureActivity extends LoadingActivity implements View.OnClickListener,
        PreviewFragment.OnOutputPreviewListener {
    /**
     * Tag used both to add the preview fragment in onResume and to find it for frame requests,
     * pause removal and rotation lookup.
     */
    public static final String previewTag = "preview";
    /**
     * Carries the crop paths between the 1011 request and its result as view tags. Its width and
     * height also drive the square offset in onPreviewFrame.
     */
    View previewView;
    public final int maxSampleSize = 8;
    /**
     * Decode downsampling shared by both pipelines; it only grows (1, 2, 4, 8) and is never reset
     * after success, so later images start at the last value.
     */
    public int sampleSize = 1;//目标图片切割采样

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.picture_capture_layout);
        // A recreated instance finishes at once instead of restoring; this happens before any
        // click listener is set.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        findViewById(R.id.common_back).setOnClickListener(this);
        findViewById(R.id.pic_capture).setOnClickListener(this);
        findViewById(R.id.common_album_id).setOnClickListener(this);

        previewView = findViewById(R.id.preview_view);

        TextView txt = (TextView)findViewById(R.id.common_activate);
        txt.setOnClickListener(this);
        // The text, colour, right icon and background of the activate button all switch on the
        // same activation flag.
        txt.setText(getAppManager().getUserInfo().isActivated() ? R.string.activate_hint2 : R.string.activate_hint1);
        txt.setTextColor(ContextCompat.getColor(getAppManager(), getAppManager().getUserInfo().isActivated() ? R.color.orange_ffd617 : android.R.color.white));
        txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, getAppManager().getUserInfo().isActivated() ? R.drawable.ico_tick
                : R.drawable.ico_white_right_arrow, 0);
        txt.setBackgroundResource(getAppManager().getUserInfo().isActivated() ? R.drawable.bg_half_ellipse_orange_stoke : R.drawable.bg_half_ellipse_orange);
    }

    /**
     * When requirePermissions throws PermissionMissingException, the picker is not started; the
     * result comes back to onActivityResult with request code 101.
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickImageFromGallery() throws PermissionMissingException {
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both the pick and the crop request.
        if (resultCode != RESULT_OK) {return;}
        switch (requestCode) {
            // The crop result carries no paths, so the intermediate and original paths are read
            // back from the tags set in the 101 branch; a missing intermediate tag becomes "" and
            // processImage returns at once.
            case 1011:
                processImage(previewView.getTag(R.id.common_path) == null ? "" : previewView.getTag(R.id.common_path).toString(),
                        previewView.getTag(R.id.common_origin) != null ? previewView.getTag(R.id.common_origin).toString() : "");
                break;
            case 101:
                if (data == null) {
                    return;
                }
                Uri dataUri = data.getData();
                if (dataUri == null) {
                    return;
                }
                String path = AppUtil.getPathFromUri(this, dataUri);
                File file = new File(path);
                // Stops on a path that does not resolve to an existing, non-empty file, so no crop
                // is started.
                if (!file.exists() || file.length() < 1) {
                    return;
                }

                // A nanoTime suffix makes each intermediate crop name unique, so a stale file is
                // never reused.
                String outPath = AppUtil.getDetectCacheDir().concat("pic_crop_intermediate_".concat(String.valueOf(System.nanoTime())));
                previewView.setTag(R.id.common_path, outPath);
                previewView.setTag(R.id.common_origin, path);
                AppUtil.cropImage(this, file, new File(outPath), 1011);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                onBackClick(v);
                break;
            case R.id.common_album_id:
                try {
                    logOpCode("album_success");
                    pickImageFromGallery();
                } catch (PermissionMissingException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pic_capture:
                // If the preview fragment is not attached, such as between onPause and onResume,
                // the capture click does nothing.
                Fragment f = getSupportFragmentManager().findFragmentByTag(PicCaptureActivity.previewTag);
                PreviewFragment previewFragment = null;
                if (f != null) {previewFragment = (PreviewFragment) f;}
                if (previewFragment != null) {previewFragment.requestFrame();}
                break;
            case R.id.common_activate:
                logOpCode("photograph_success");
                startActivity(DishIntroduceActivity.newIntent(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removed here and a fresh PreviewFragment is added in every onResume, so each resume
        // starts with a new camera manager.
        Fragment previewFragment = getSupportFragmentManager().findFragmentByTag(PicCaptureActivity.previewTag);
        if (previewFragment != null) {getSupportFragmentManager().beginTransaction().remove(previewFragment).commit();}
    }

    @Override
    protected void onResume() {
        super.onResume();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        PreviewFragment fragment = new PreviewFragment();
        transaction.add(R.id.container_id, fragment, previewTag);
        transaction.commit();
    }

    /**
     * path is the cropped intermediate and origin the picked original. The crop is compressed to
     * cropPath with limit 200, and the original is decoded with sampleSize, rotated by
     * Graphic.readPictureDegree(origin) and compressed to originPath with limit 600. Success means
     * both files exist.
     */
    protected void processImage(String path, String origin) {
        if (TextUtils.isEmpty(path)) {return;}
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // retry is true only when an output is missing and doubling stays within the
                // maximum. With sampleSize 4 it is true (8 <= 8), so the finally block keeps the
                // intermediate file for the next pass. With sampleSize 8 it is false (16 > 8), so
                // the file is deleted and the UI shows the out-of-memory toast.
                boolean retry = false;
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving decode
                    // memory.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = sampleSize;
                    Bitmap decoded = BitmapFactory.decodeFile(origin, options);
                    WeakReference<Bitmap> bitmapWeakReference = new WeakReference<>(decoded);
                    Bitmap rotated = Graphic.rotateBitmap(decoded, Graphic.readPictureDegree(origin));
                    WeakReference<Bitmap> rotate = new WeakReference<>(rotated);
                    long time = System.nanoTime();
                    // Both output names share one nanoTime value, so each crop/original pair is
                    // named alike.
                    final String cropPath = AppUtil.getDetectCacheDir().concat("pic_crop_"
                            .concat(String.valueOf(time))).concat(".jpg");
                    final String originPath = AppUtil.getDetectCacheDir().concat("pic_origin_".concat(String.valueOf(time))).concat(".jpg");
                    Graphic.compressImageFile(path, cropPath, 200);
                    Graphic.compressBitmap(rotated, originPath, 600);
                    retry = !(new File(originPath).exists() && new File(cropPath).exists())
                            && sampleSize * 2 <= maxSampleSize;

                    // Both bitmaps are recycled once the files are written, because only the file
                    // paths are handed on.
                    if (bitmapWeakReference.get() != null) {
                        bitmapWeakReference.get().recycle();
                    }
                    if (rotate.get() != null) {
                        rotate.get().recycle();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            File originFile = new File(originPath);
                            File cropFile = new File(cropPath);
                            if (originFile.exists() && cropFile.exists()) {
                                onCropFinished(cropPath, originPath);
                            } else {
                                // The doubled value is checked against the same bound used for
                                // retry above, so a rerun happens exactly when the intermediate
                                // file was kept.
                                PicCaptureActivity.this.sampleSize *= 2;
                                if (PicCaptureActivity.this.sampleSize > maxSampleSize) {
                                    showToast("内存不足，无法处理图片");
                                } else {
                                    processImage(path, origin);
                                }
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    // Runtime failures from decoding or compressing are reported as a toast with
                    // the exception message on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                    });
                } finally {
                    // The intermediate crop file is deleted after every attempt, unless a retry
                    // with a larger sample size will read it again.
                    File f = new File(path);
                    if (!retry && f.exists()) {
                        f.delete();
                    }
                }
            }
        }).start();
    }

    /**
     * Converts the NV21 frame to a quality-100 JPEG in memory, decodes it with sampleSize, rotates
     * it by the preview rotation and cuts a square. The square goes to detectPath and the full
     * rotated image to cameraPath.
     */
    @Override
    public void onPreviewFrame(final byte[] data, final int width, final int height) {
        showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    YuvImage image = new YuvImage(data, ImageFormat.NV21, width, height, null);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    image.compressToJpeg(new Rect(0, 0, width, height), 100, stream);
                    byte[] bytes = stream.toByteArray();

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = sampleSize;
                    final Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    final WeakReference<Bitmap> bitmapWeakReference = new WeakReference<>(decoded);
                    // A frame arriving after the preview fragment was removed is dropped, and only
                    // the loading indicator is cleared.
                    final PreviewFragment previewFragment = (PreviewFragment) getSupportFragmentManager().findFragmentByTag(previewTag);
                    if (previewFragment == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        return;
                    }

                    final Bitmap rotated = Graphic.rotateBitmap(decoded, previewFragment.getPreviewRotation());
                    final WeakReference<Bitmap> rotate = new WeakReference<>(rotated);
                    int w = rotated.getWidth();
                    // Skips half the difference between the preview view's long and short sides,
                    // scaled down by sampleSize. A 1080x1920 preview gives (1920 - 1080) / 2 =
                    // 420, or 210 at sampleSize 2. If offsetY + w exceeds the bitmap height,
                    // createBitmap throws IllegalArgumentException and the catch below shows it.
                    int offsetY = ((Math.max(previewView.getWidth(), previewView.getHeight()) -
                            Math.min(previewView.getWidth(), previewView.getHeight())) / 2) / sampleSize;

                    final Bitmap square = Bitmap.createBitmap(rotated, 0, offsetY, w, w);
                    final WeakReference<Bitmap> previewBM = new WeakReference<>(square);
                    long time = System.nanoTime();
                    // cameraPath is named from nanoTime alone, while detectPath also carries the
                    // date and minute.
                    final String cameraPath = AppUtil.getDetectCacheDir().concat("pic_camera_".concat(String.valueOf(time))).concat(".jpg");
                    //"pic_detect_datetime_nanotime"
                    final String detectPath = AppUtil.getDetectCacheDir().concat("pic_detect_".concat(String.format(Locale.CHINA, "%tY_%<tm_%<td_%<tH_%<tM", System.currentTimeMillis())).concat("_").concat(String.valueOf(System.nanoTime()))).concat(".jpg");
                    // The square goes to detectPath with limit 200 and the full rotated image to
                    // cameraPath with limit 600. onCropFinished receives them in that order, as
                    // cropped and original.
                    Graphic.compressBitmap(square, detectPath, 200);
                    Graphic.compressBitmap(rotated, cameraPath, 600);

                    if (bitmapWeakReference.get() != null) {
                        bitmapWeakReference.get().recycle();
                    }
                    if (rotate.get() != null) {
                        rotate.get().recycle();
                    }
                    if (previewBM.get() != null) {
                        previewBM.get().recycle();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // When the activity is finishing, neither the loading indicator nor
                            // the callback is touched.
                            if (isFinishing()) {return;}
                            hideLoading();
                            File cameraFile = new File(cameraPath);
                            File detectFile = new File(detectPath);
                            if (cameraFile.exists() && detectFile.exists()) {
                                onCropFinished(detectPath, cameraPath);
                            } else {
                                // On failure the same frame data, still held by this closure, is
                                // decoded again at twice the sample size until it passes 8.
                                sampleSize *= 2;
                                if (sampleSize > maxSampleSize) {
                                    showToast("内存不足，无法处理图片");
                                } else {
                                    onPreviewFrame(data, width, height);
                                }
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Called on the UI thread with the small cropped JPEG first and the larger one second; both
     * stay in the detect cache directory.
     */
    protected abstract void onCropFinished(String croppedImagePath, String originImagePath);
}
