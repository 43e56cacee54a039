/*
 * A dialog that shows a bitmap passed in its arguments and captures its share layout as a new
 * bitmap when a button is tapped. The capture is either handed to a listener for one of three
 * share targets or written to the download directory and then to the gallery. The three share
 * buttons need setShareListener to have been called first; without a listener they do nothing and
 * the dialog stays open. Saving goes through saveBitmap, which writes the file, records its path
 * in savedPath and savedName, and then calls saveLocalImage.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.ShareUtil;

import java.lang.ref.WeakReference;

public class SharePlanDataFragment extends BaseQueueDialogFragment implements View.OnClickListener {

    /**
     * Request code passed with the storage permission check in saveLocalImage.
     */
    private static final int REQUEST_WRITE_STORAGE = 0x441;

    /**
     * Receives the captured bitmap and a target number. While it is null, the three share buttons
     * are no-ops.
     */
    private onWeChatClickListener shareListener;
    /**
     * saveBitmap sets this and savedName to the same full file path. saveLocalImage returns early
     * while either one is empty.
     */
    private String savedPath;
    private String savedName;
    private Bitmap bitmap;
    private LinearLayout shareLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                dismiss();
                break;
            case R.id.tv_download:
                // Captures the current share layout. saveBitmap writes this capture to a file and
                // then recycles it.
                Bitmap capture = ShareUtil.captureView(shareLayout);
                saveBitmap(new WeakReference<>(capture));
                break;
            case R.id.tv_wechat:
                if (shareListener != null) {
                    // The targets 16, 8 and 1 are the same numbers SharePlanFragment uses for its
                    // buttons. The capture is passed on as is, and this fragment never recycles
                    // it.
                    shareListener.share(16, ShareUtil.captureView(shareLayout));
                    dismiss();
                }
                break;
            case R.id.tv_wechat_friend:
                if (shareListener != null) {
                    shareListener.share(8, ShareUtil.captureView(shareLayout));
                    dismiss();
                }
                break;
            case R.id.tv_weibo:
                if (shareListener != null) {
                    shareListener.share(1, ShareUtil.captureView(shareLayout));
                    dismiss();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the XML root's layout params are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.share_plan_data_fragment_layout, null);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        shareLayout = view.findViewById(R.id.ll_share);
        ImageView contentView = view.findViewById(R.id.iv_content);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument bitmap is recycled in onDestroy (except across a configuration change),
            // so the caller must not reuse it after this dialog is gone.
            this.bitmap = bundle.getParcelable("bundle");
            if (getContext() != null) {
                // Glide loads the image only when a context exists. The bitmap field is set either
                // way, so onDestroy can still recycle it.
                Glide.with(getContext()).load(bitmap).into(contentView);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // If the activity is being recreated for a configuration change, the bitmap is kept. With
        // no activity at all, it is recycled.
        if (bitmap != null && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            bitmap.recycle();
        }
        super.onDestroy();
    }

    public interface onWeChatClickListener {
        void share(int target, Bitmap bitmap);
    }

    public void setShareListener(onWeChatClickListener shareListener) {
        this.shareListener = shareListener;
    }


    public void saveLocalImage() throws PermissionMissingException {
        if (TextUtils.isEmpty(savedPath) || TextUtils.isEmpty(savedName)) {
            return;
        }
        // If ensurePermissions throws PermissionMissingException, the gallery save and the toast
        // are skipped. saveBitmap catches the exception and prints it.
        ensurePermissions(REQUEST_WRITE_STORAGE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        AppUtil.saveImageToGallery(savedPath, savedName);
        Toast.makeText(getContext(), "已生成本地图片", Toast.LENGTH_SHORT).show();
    }

    private void saveBitmap(WeakReference<Bitmap> bitmapWeakReference) {
        Bitmap capture = bitmapWeakReference.get();
        if (capture == null) {
            return;
        }
        // The file name is "share_" plus the MD5 of the current nanoTime, then ".jpeg", so each
        // save gets a fresh name in the download directory.
        String savePath = AppUtil.getDownloadDir().concat("share_").concat(MD5.encode(String.valueOf(System.nanoTime())))
                .concat(".jpeg");
        Graphic.saveBitmap(capture, savePath);
        // The bitmap is recycled only after Graphic.saveBitmap has written it. The isRecycled
        // check prevents recycling it twice.
        if (!capture.isRecycled()) {
            capture.recycle();
        }
        try {
            savedPath = savePath;
            // The full path is used as both the path and the name for the gallery call.
            savedName = savePath;
            saveLocalImage();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }
    }
}
