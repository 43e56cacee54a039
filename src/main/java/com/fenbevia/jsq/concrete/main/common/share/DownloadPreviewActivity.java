/*
 * Reuses SharePreViewActivity's flow of building the card and capturing it, but replaces sharing
 * with saving. shareScreenshot writes the capture as a JPEG in the share cache and records the
 * file's path and name in fields. It then calls saveDownloadedFile, which needs storage permission
 * before it copies that file into the gallery.
 */
package com.fenbevia.jsq.concrete.main.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DownloadPreviewActivity extends SharePreViewActivity {
    /**
     * Request code used both by requirePermissions and by the PermissionAnnotation on
     * saveDownloadedFile.
     */
    private static final int storageRequestCode = 1089;
    /**
     * Set together only in shareScreenshot. Until a capture has been saved they stay null.
     */
    private String savedPath;
    private String savedName;

    public static Intent createIntent(Context context, ShareBundle shareBundle) {
        // Builds the base intent with platform 0, then only retargets its class, so the bundle and
        // platform extras are kept.
        Intent intent = SharePreViewActivity.createIntent(context, 0, shareBundle);
        intent.setClass(context, DownloadPreviewActivity.class);
        return intent;
    }

    // Runs again once storage is granted, with the file recorded before.
    @PermissionAnnotation(requestCode = storageRequestCode)
    public void saveDownloadedFile() throws PermissionMissingException {
        // Checked before the permission request, so no prompt appears when no file has been
        // recorded yet.
        if (TextUtils.isEmpty(savedPath) || TextUtils.isEmpty(savedName)) {
            return;
        }
        requirePermissions(storageRequestCode, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        AppUtil.saveImageToGallery(savedPath, savedName);
    }

    @Override
    protected void shareScreenshot(View targetView, WeakReference<Bitmap> bitmap, final int platform,
                                   ShareBundle shareBundle) {
        String nameSeed = TextUtils.isEmpty(shareBundle.getImgPath()) ? String.valueOf(System.nanoTime()) : shareBundle.getImgPath();
        String fileName = "share_".concat(MD5.encode(nameSeed)).concat(".jpg");
        String filePath = AppUtil.getShareCacheDir().concat(fileName);
        // Writes the capture that the base class holds strongly in its own field while this method
        // runs.
        Graphic.saveBitmap(bitmap.get(), filePath);
        showToast(String.format(Locale.CHINA, "分享截图已保存在%s", filePath));
        // Recycled once written; from here on the cached file is the only copy.
        if (bitmap.get() != null && !bitmap.get().isRecycled()) {
            bitmap.get().recycle();
        }
        try {
            // Recorded before the call so that a later run of saveDownloadedFile still knows which
            // file to copy.
            savedPath = filePath;
            savedName = fileName;
            saveDownloadedFile();
        } catch (PermissionMissingException e) {
            // A missing permission is only printed; the JPEG stays in the share cache either way.
            e.printStackTrace();
        }
    }
}
