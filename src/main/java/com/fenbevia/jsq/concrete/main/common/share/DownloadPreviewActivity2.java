/*
 * Saves the captured preview of a ShareBundle2 card instead of sharing it. saveAndShare writes the
 * capture as a JPEG in the share cache, shows its path, and stores the path and name in fields. It
 * then calls saveDownloadedFile, which requires storage permission before copying that file into
 * the gallery.
 */
package com.fenbevia.jsq.concrete.main.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle2;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DownloadPreviewActivity2 extends SharePreViewActivity2 {
    /**
     * One request code shared by requirePermissions and the PermissionAnnotation on
     * saveDownloadedFile.
     */
    private static final int storageRequestCode = 1089;
    /**
     * Both fields are set only in saveAndShare and remain null until then.
     */
    private String savedPath;
    private String savedName;

    public static Intent createIntent(Context context, ShareBundle2 shareBundle) {
        // Starts from the base intent with platform 0 and only swaps the target class, keeping its
        // extras.
        Intent intent = SharePreViewActivity2.newIntent(context, 0, shareBundle);
        intent.setClass(context, DownloadPreviewActivity2.class);
        return intent;
    }

    // Runs again once storage is granted, with the file recorded before.
    @PermissionAnnotation(requestCode = storageRequestCode)
    public void saveDownloadedFile() throws PermissionMissingException {
        // Returns before any permission prompt when no file has been recorded.
        if (TextUtils.isEmpty(savedPath) || TextUtils.isEmpty(savedName)) {
            return;
        }
        requirePermissions(storageRequestCode, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        AppUtil.saveImageToGallery(savedPath, savedName);
    }

    @Override
    protected void saveAndShare(View v, WeakReference<Bitmap> bitmap, int platform, ShareBundle2 shareBundle) {
        // An empty image path gives a nanoTime-based name, so each save is new. A non-empty path
        // gives a repeatable MD5 name, so a repeat save overwrites.
        String nameSeed = TextUtils.isEmpty(shareBundle.getImgPath()) ? String.valueOf(System.nanoTime()) : shareBundle.getImgPath();
        String fileName = "share_".concat(MD5.encode(nameSeed)).concat(".jpg");
        String filePath = AppUtil.getShareCacheDir().concat(fileName);
        Graphic.saveBitmap(bitmap.get(), filePath);
        showToast(String.format(Locale.CHINA, "分享截图已保存在%s", filePath));
        if (bitmap.get() != null && !bitmap.get().isRecycled()) {
            // After the write, the cached file replaces the bitmap, which is recycled to free its
            // pixels.
            bitmap.get().recycle();
        }
        try {
            // Recorded first so a later call of saveDownloadedFile copies the same file.
            savedPath = filePath;
            savedName = fileName;
            saveDownloadedFile();
        } catch (PermissionMissingException e) {
            // A missing permission is only printed; the cached JPEG is kept.
            e.printStackTrace();
        }
    }
}
