/*
 * Activity that reads a code with zxing either live through ScanFragment or from an image picked
 * in the gallery. A fresh scan fragment is put in on every resume and removed on every pause. A
 * gallery image is decoded, scaled and turned into a pixel array that the fragment's decodeRgb
 * reads. Both paths end in onScanSuccess, which returns a non-empty text to the caller and
 * finishes.
 */
package com.fenbevia.jsq.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseScanFragment;
import com.fenbevia.jsq.fragment.ScanFragment;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.LogUtil;

import java.io.File;

public class ScanActivity extends BaseFragmentActivity implements View.OnClickListener, BaseScanFragment.OnScanSuccessListener {

    /**
     * Tag used for every add, replace and lookup of the scan fragment.
     */
    public static final String TAG_SCAN = "scan";

    @Nullable
    private ScanFragment findScanFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return (ScanFragment) fragmentManager.findFragmentByTag(TAG_SCAN);
    }

    /**
     * The annotation reruns this method once the storage permission asked for with code 101 is
     * granted.
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickImageFromGallery() throws PermissionMissingException {
        requirePermissions(101, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onScanSuccess(Result rawResult) {
        // A null result or null text becomes "", which only shows a toast and leaves the activity
        // open.
        String result = (rawResult != null && rawResult.getText() != null) ? rawResult.getText() : "";
        LogUtil.log("the qr_code is : " + result);
        if (TextUtils.isEmpty(result)) {
            showToast("扫码结果为空值");
        } else {
            showToast(result);
            // The caller reads the decoded text from the "URL" extra.
            setResult(RESULT_OK, new Intent().putExtra("URL", result));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful gallery picks are handled here.
        if (requestCode != 101 || resultCode != RESULT_OK)
            return;
        Uri dataUri = null;
        if (data != null)
            dataUri = data.getData();
        if (dataUri == null)
            return;
        // The content Uri is resolved to a file path; missing or empty files are ignored.
        File file = new File(AppUtil.getPathFromUri(this, dataUri));
        if (!file.exists() || file.length() <= 0L)
            return;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A full decode is needed, since the pixels are read afterwards.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null)
            return;

        Bitmap scaled = Graphic.scaleBitmap(bitmap);
        if (scaled != null) {
            int width = scaled.getWidth();
            int height = scaled.getHeight();
            // One packed colour int per pixel, width times height entries, read with a row stride
            // equal to the width.
            int[] pixels = new int[width * height];
            scaled.getPixels(pixels, 0, width, 0, 0, width, height);
            // Decoding needs the live fragment. The result comes before onResume, so the one
            // removed on pause is put back first.
            if (findScanFragment() == null)
                getSupportFragmentManager().beginTransaction().add(R.id.container_id, new ScanFragment(), TAG_SCAN).commitNow();
            BaseScanFragment fragment = findScanFragment();
            if (fragment != null) {
                Result rawResult = fragment.decodeRgb(width, height, pixels);
                onScanSuccess(rawResult);
            }
            // Both bitmaps are recycled once decoding is done; the scaled one only when scaling
            // produced it.
            scaled.recycle();
        }
        bitmap.recycle();
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() != R.id.album_id) return;
            pickImageFromGallery();
        } catch (PermissionMissingException | RuntimeException error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.scan_container_layout);
        findViewById(R.id.album_id).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the scan fragment whenever the activity pauses; onResume puts a new one back.
        ScanFragment fragment = findScanFragment();
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    @Override
    protected void onResume() {
        // Each resume puts a fresh ScanFragment in place of any one there.
        super.onResume();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_id, new ScanFragment(), TAG_SCAN);
        transaction.commit();
    }

}
