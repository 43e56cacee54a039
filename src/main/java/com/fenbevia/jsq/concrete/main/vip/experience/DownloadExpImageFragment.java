/*
 * Shows an image with a caption in a dialog. On the download button it captures the framed
 * container as a bitmap, writes it to the share cache directory and copies it to the gallery.
 * newInstance packs the image path and caption into arguments that onCreateView reads. A download
 * tap posts the work to the caption view, shows a progress dialog, and saveScreenshot sets
 * savedPath and savedFileName before calling saveToGallery, which acts only when both are set.
 * Each save that gets past the capture and write ends by closing the progress dialog and the
 * fragment.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.Manifest;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.ShareUtil;
import com.fenbevia.jsq.widget.CustomDialog;

import java.util.Locale;

public class DownloadExpImageFragment extends BaseQueueDialogFragment implements View.OnClickListener {
    /**
     * Built lazily by showProgressDialog and set to null on dismiss, so each save gets a fresh
     * dialog.
     */
    private ProgressDialog progressDialog;

    /**
     * Request code passed to ensurePermissions for storage access.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 0x441;
    /**
     * Root of the area captured into the screenshot.
     */
    private View container;
    private String savedPath;
    private String savedFileName;
    private TextView logoText;

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it wasn't showing, so the next showProgressDialog builds a new one.
        progressDialog = null;
    }

    private void showProgressDialog() {
        // Skipped while detached, since the dialog needs a live activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new CustomDialog(getActivity(), R.style.custom_dialog);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_linear_layout_id:
                dismiss();
                break;
            case R.id.tv_download:
                // Posting to the caption view queues the capture on the UI thread behind pending
                // work instead of running it inside the click.
                logoText.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showToast("正在生成截图");
                            showProgressDialog();
                            saveScreenshot(captureView(container));
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            showToast(e.getMessage());
                        }
                    }
                });

                break;
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.download_exp_fragment_layout, null);
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        this.container = view.findViewById(R.id.container_id);
        ResizableImageView imageView = (ResizableImageView) view.findViewById(R.id.image);
        logoText = (TextView) view.findViewById(R.id.tv_logo);
        // Arguments come from newInstance. A missing key falls back to an empty string.
        logoText.setText(getArguments().getString("name", ""));
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        option.inJustDecodeBounds = false;
        String path = getArguments().getString("path", "");
        ImageUtil.getInstance().loadImage(path, R.color.color_D3DEE3, imageView);
        return view;
    }

    /**
     * Does nothing until saveScreenshot has set both the path and the file name.
     */
    public void saveToGallery() throws PermissionMissingException {
        if (!TextUtils.isEmpty(savedPath) && !TextUtils.isEmpty(savedFileName)) {
            ensurePermissions(REQUEST_STORAGE_PERMISSION, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            AppUtil.saveImageToGallery(savedPath, savedFileName);
        }
    }

    public static DownloadExpImageFragment newInstance(String filePath, String fileName) {
        DownloadExpImageFragment fragment = new DownloadExpImageFragment();
        Bundle bundle = new Bundle(2);
        bundle.putString("path", filePath);
        bundle.putString("name", fileName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void saveScreenshot(Bitmap bitmap) {
        // Each capture gets its own name: nanoTime hashed with MD5, with "share_" before it and
        // ".jpg" after it.
        String filename = "share_".concat(MD5.encode(String.valueOf(System.nanoTime()))).concat(".jpg");
        String path = AppUtil.getShareCacheDir().concat(filename);

        Graphic.saveBitmap(bitmap, path);
        showToast(String.format(Locale.CHINA, "分享截图已保存在%s", path));

        // The bitmap is recycled once it is written. The capture may have returned null,
        // hence the null check.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        try {
            // Stored first, because saveToGallery reads them from these fields.
            savedPath = path;
            savedFileName = filename;

            saveToGallery();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }

        // Dismissal is posted to the UI thread. getActivity() must still be non-null when this
        // line runs.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                dismiss();
            }
        });
    }

    /**
     * Overridable hook; by default it hands the capture to ShareUtil.
     */
    protected Bitmap captureView(View view) {
        return ShareUtil.captureView(view);
    }
}
