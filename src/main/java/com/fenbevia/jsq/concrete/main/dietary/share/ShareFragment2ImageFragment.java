/*
 * Shows a plan share card in a dialog and turns it into a bitmap. The bitmap is either handed to
 * the hosting ShareActivity for a social share, or written to the download directory and then to
 * the gallery. The card body is a LoadingFragment passed in through setLoadingFragment and added
 * into the card container in onResume. onCreateView starts a QR code request for the plan id
 * stored in the arguments, and onParsed keeps the returned URL. Each share button first updates
 * the QR code on that child, when it implements QRCodeUrlChangeListener, and then captures the
 * card 500 ms later.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.concrete.base.request.PlanShareMINIQRCodeReq;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.ShareUtil;

import java.lang.ref.WeakReference;

/**
 * 分享图片弹窗：截取卡片内容分享到微信、朋友圈、微博，或保存为本地图片
 */
public class ShareFragment2ImageFragment extends BaseQueueDialogFragment implements View.OnClickListener, OnParseObserver2<Object> {
    /**
     * Request code passed to ensurePermissions when saveImage needs the external storage
     * permission.
     */
    private static final int REQUEST_CODE_WRITE_STORAGE = 1089;

    /**
     * Child fragment that draws the card body. onClick calls isAdded on it without a null check,
     * so setLoadingFragment must be called before any share button is tapped.
     */
    private LoadingFragment loadingFragment;
    private CardView cardView;
    private ShareFragment2ImageDisMissListener shareDismissListener;
    /**
     * Holds the most recent capture only weakly; onDestroy clears it.
     */
    private WeakReference<Bitmap> bitmapRef;
    /**
     * saveBitmap sets both path fields to the same file, and saveImage returns early unless both
     * are non-empty.
     */
    private String pendingImagePath;
    private String savedImagePath;

    /**
     * Starts empty and is filled only when onParsed receives a result for request code 73.
     */
    private String qrCodeUrl = "";

    /**
     * The plan id is stored under "system_plan_id", which onCreateView reads to start the QR code
     * request.
     */
    public static ShareFragment2ImageFragment newInstance(String planId) {
        ShareFragment2ImageFragment fragment = new ShareFragment2ImageFragment();

        Bundle bundle = new Bundle();
        bundle.putString("system_plan_id", planId);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_wechat:
            case R.id.tv_wechat_friend:
                // The WeChat buttons put the fetched QR URL into the card; if the request has not
                // answered yet, the empty string is passed on as is.
                if (loadingFragment.isAdded() && loadingFragment instanceof ShareFragment2ImagePlanClockFragment.QRCodeUrlChangeListener) {
                    //设置二维码
                    ((ShareFragment2ImagePlanClockFragment.QRCodeUrlChangeListener) loadingFragment).onQrCodeUrlChanged(qrCodeUrl);
                }

                // The capture runs 500 ms later, after the QR change above has had a chance to be
                // drawn into the card.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity activity = null;
                        if(getActivity() instanceof ShareActivity){
                            activity = (ShareActivity) getActivity();
                        }

                        //分享渠道
                        int type = v.getId() == R.id.tv_wechat ? 16 :
                                v.getId() == R.id.tv_wechat_friend ? 8 : 1;

                        // The type is 16 for tv_wechat and 8 for tv_wechat_friend; the captured
                        // bitmap is wrapped in a UMImage for ShareActivity.shareImage.
                        Bitmap bitmap = ShareUtil.captureView(cardView);
                        bitmapRef = new WeakReference<>(bitmap);
                        // When the host is not a ShareActivity, the card is still captured but
                        // nothing is shared.
                        if(activity != null){
                            activity.shareImage(type, new UMImage(getContext(), bitmap));
                        }
                    }
                }, 500);

                break;

            case R.id.tv_download:
                // Download and Weibo put the bundled ico_ewm126 drawable in place of the fetched
                // QR URL.
                if (loadingFragment.isAdded() && loadingFragment instanceof ShareFragment2ImagePlanClockFragment.QRCodeUrlChangeListener) {
                    //使用本地二维码图片
                    ((ShareFragment2ImagePlanClockFragment.QRCodeUrlChangeListener) loadingFragment).setQrCodeDrawable(R.drawable.ico_ewm126);
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ShareUtil.captureView(cardView);
                        bitmapRef = new WeakReference<>(bitmap);
                        // saveBitmap recycles this bitmap once it is written, so bitmapRef then
                        // refers to a recycled bitmap.
                        saveBitmap(bitmap);
                    }
                }, 500);
                break;

            case R.id.tv_weibo:
                if (loadingFragment.isAdded() && loadingFragment instanceof ShareFragment2ImagePlanClockFragment.QRCodeUrlChangeListener) {
                    //使用本地二维码图片
                    ((ShareFragment2ImagePlanClockFragment.QRCodeUrlChangeListener) loadingFragment).setQrCodeDrawable(R.drawable.ico_ewm126);
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity activity = null;
                        if(getActivity() instanceof ShareActivity){
                            activity = (ShareActivity) getActivity();
                        }

                        //分享渠道
                        int type = 1;

                        // Weibo always uses share type 1.
                        Bitmap bitmap = ShareUtil.captureView(cardView);
                        bitmapRef = new WeakReference<>(bitmap);
                        if(activity != null){
                            activity.shareImage(type, new UMImage(getContext(), bitmap));
                        }
                    }
                }, 500);
                break;

            case R.id.iv_back:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment_2_image_fragment_layout, null);

        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        cardView = (CardView) view.findViewById(R.id.card_view);

        // newInstance always sets arguments, so the QR request runs for every instance built
        // through it.
        if (getArguments() != null) {
            new PlanShareMINIQRCodeReq(getArguments().getString("system_plan_id"), this).executeTask();
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Releases Glide's memory cache, the capture reference and the child fragment before the
        // base teardown.
        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
        }
        if (bitmapRef != null) {
            bitmapRef.clear();
            bitmapRef = null;
        }
        if (loadingFragment != null) {
            loadingFragment.onDestroy();
            loadingFragment = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The listener is notified once on detach and then dropped, so a later detach does not
        // notify it again.
        if (shareDismissListener != null) {
            shareDismissListener.onDismiss();
        }

        shareDismissListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            // The child is added only when it is not already added, so resuming a second time does
            // not add another copy.
            if (getLoadingFragment() != null && !getLoadingFragment().isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.card_view, getLoadingFragment()).commit();
            }
        }
    }

    public LoadingFragment getLoadingFragment() {
        return loadingFragment;
    }

    /**
     * Copies savedImagePath to pendingImagePath in the gallery and shows a toast. If
     * ensurePermissions throws PermissionMissingException, both the copy and the toast are
     * skipped.
     */
    public void saveImage() throws PermissionMissingException {
        if (TextUtils.isEmpty(savedImagePath) || TextUtils.isEmpty(pendingImagePath)) {
            return;
        }
        ensurePermissions(REQUEST_CODE_WRITE_STORAGE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        AppUtil.saveImageToGallery(savedImagePath, pendingImagePath);
        Toast.makeText(getContext(), "已生成本地图片", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onParsed(Object result, int requestCode, MultiLoader<?> loader) {
        // Only results for request code 73 update the QR URL; any other code is ignored.
        if (requestCode == 73) {
            qrCodeUrl = String.valueOf(result);
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        // Builds the name from the download dir, "share_", the MD5 of the current nanoTime, and
        // ".jpeg", so every save gets a new file name.
        String imagePath = AppUtil.getDownloadDir().concat("share_").concat(MD5.encode(String.valueOf(System.nanoTime()))).concat(".jpeg");
        Graphic.saveBitmap(bitmap, imagePath);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // Both paths point at the new file so saveImage's empty-path guard passes. A missing
        // permission is only printed, and the file stays in the download dir.
        try {
            savedImagePath = imagePath;
            pendingImagePath = imagePath;
            saveImage();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }
    }

    public void setLoadingFragment(LoadingFragment loadingFragment) {
        this.loadingFragment = loadingFragment;
    }

    public void setDismissListener(ShareFragment2ImageDisMissListener shareDismissListener) {
        this.shareDismissListener = shareDismissListener;
    }

    public interface ShareFragment2ImageDisMissListener {
        void onDismiss();
    }
}
