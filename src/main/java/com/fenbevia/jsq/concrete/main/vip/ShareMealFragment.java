/*
 * Shows a meal share card built from a ShareBundle2 and offers share, download and "record
 * experience" actions. The bundle stored by newInstance is read in onCreateView, which fills the
 * text views and shows either the photo at the bundle's image path or a default drawable chosen by
 * meal type, also setting useDefaultImage and mealTitle. Share and download clicks go to listeners
 * taken from the host in onAttach or given through the setters. The experience button captures
 * captureContainer, saves it to a cache file and uploads it; onParsed then sends an AddExpReq with
 * the uploaded URL. When that request's result arrives, it closes the progress dialog, dismisses
 * the fragment and broadcasts refresh actions.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle2;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.request.BaseFileUploadReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.ShareUtil;
import com.fenbevia.jsq.widget.CustomDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ShareMealFragment extends BaseQueueDialogFragment implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * View turned into the bitmap that is saved and uploaded when the experience button is tapped.
     */
    private View                        captureContainer;
    /**
     * Filled by onAttach when the host context implements the interface, or by
     * setWechatClickListener; whichever runs last wins.
     */
    private onWechatClickListener       wechatListener;
    private onDownLoadClickListener     downloadListener;
    private ImageView                   imageView;  // 显示的图片
    /**
     * Read from the arguments in onCreateView and reused at click time, so newInstance must have
     * supplied it.
     */
    private ShareBundle2                shareBundle;
    /**
     * Created lazily by showCustomDialog and set back to null on dismissal, so the next show
     * builds a new dialog.
     */
    private ProgressDialog              progressDialog;

    /**
     * 使用默认图片否
     */
    private boolean                     useDefaultImage = false;

    /**
     * 打卡信息
     */
    private String                      mealTitle = "早餐打卡";

    /**
     * Calling this when nothing is showing just clears the field.
     */
    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Does nothing when the fragment has no activity or is not added, so a late callback cannot
     * attach a dialog to a dead window.
     */
    private void showCustomDialog() {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new CustomDialog(getActivity(), R.style.custom_dialog);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that implements either interface becomes the listener without any
        // explicit setter call.
        if (context instanceof onWechatClickListener) {
            this.wechatListener = (onWechatClickListener) context;
        }

        if (context instanceof onDownLoadClickListener) {
            this.downloadListener = (onDownLoadClickListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_linear_layout_id:
                dismiss();
                break;

            // Each share button passes its own fixed code to onShare. With no listener set, the
            // dialog stays open and nothing happens.
            case R.id.tv_wechat:
                if (wechatListener != null) {
                    wechatListener.onShare(16);
                    dismiss();
                }
                break;

            case R.id.tv_wechat_friend:
                if (wechatListener != null) {
                    wechatListener.onShare(8);
                    dismiss();
                }
                break;

            case R.id.tv_weibo:
                if (wechatListener != null) {
                    wechatListener.onShare(1);
                    dismiss();
                }
                break;

            // Same pattern as the share buttons: dismiss only after the listener has been told.
            case R.id.tv_download:
                if (downloadListener != null) {
                    downloadListener.onDownload();
                    dismiss();
                }
                break;

            case R.id.tv_exp:
                // 记录体验
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showToast("正在生成截图");
                            showCustomDialog();
                            Bitmap bitmap = captureView(captureContainer);
                            saveAndUploadShareImage(new WeakReference<>(bitmap), shareBundle);
                        } catch (RuntimeException ex) {
                            ex.printStackTrace();
                            dismissProgressDialog();
                            showToast(ex.getMessage());
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the dialog window hosts the returned view.
        View view = inflater.inflate(R.layout.share_meal_fragment_layout2, null);

        // 设置点击事件
        view.findViewById(R.id.common_linear_layout_id).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        view.findViewById(R.id.tv_exp).setOnClickListener(this);

        // 分享信息
        shareBundle = (ShareBundle2) getArguments().getSerializable("bundle");

        captureContainer = view.findViewById(R.id.container_id);
        TextView mealTextView = ((TextView) view.findViewById(R.id.tv_meal));
        // A null food name or date becomes an empty string instead of leaving the layout's
        // placeholder text.
        mealTextView.setText((shareBundle.getFoodName() == null) ? "" : shareBundle.getFoodName());
        TextView dateTv = ((TextView) view.findViewById(R.id.tv_date));
        dateTv.setText((shareBundle.getDate() == null) ? "" : shareBundle.getDate());
        TextView kcal = (TextView) view.findViewById(R.id.tv_kcal);
        // Both null and empty eaten counts give an empty label.
        if (TextUtils.isEmpty(shareBundle.getEatenNum())) {
            kcal.setText("");
        } else {
            kcal.setText(shareBundle.getEatenNum());
        }
        imageView = (ImageView) view.findViewById(R.id.common_image_view);

        // 根据类型，设置不同的图片
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Full-quality 32-bit decode of the real pixels, not just the bounds.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = false;

        // 打卡图片或默认图片
        if (shareBundle.getImgPath() != null && !TextUtils.isEmpty(shareBundle.getImgPath())) {
            useDefaultImage = false;
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, which leaves
            // the image view with no bitmap.
            WeakReference<Bitmap> ref = new WeakReference<>(BitmapFactory.decodeFile(shareBundle.getImgPath(), options));
            imageView.setImageBitmap(ref.get());
        } else {
            useDefaultImage = true;
            // Each known meal type sets both the drawable and mealTitle. Any other type leaves the
            // image unset and mealTitle at its initial value.
            switch (shareBundle.getType()) {
                case BREAKFAST:
                    imageView.setImageResource(R.drawable.pic_share_breakfast2);
                    mealTitle = "早餐打卡";
                    break;
                case LUNCH:
                    imageView.setImageResource(R.drawable.pic_share_lunch2);
                    mealTitle = "午餐打卡";
                    break;
                case DINNER:
                    imageView.setImageResource(R.drawable.pic_share_dinner3);
                    mealTitle = "晚餐打卡";
                    break;
                case SNACK:
                    imageView.setImageResource(R.drawable.pic_share_meal2);
                    mealTitle = "加餐打卡";
                    break;
                default:
                    break;
            }
        }

        return view;
    }

    /**
     * Stores the bundle under "bundle", the key onCreateView reads back.
     */
    public static ShareMealFragment newInstance(ShareBundle2 resource) {
        ShareMealFragment fragment = new ShareMealFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("bundle", resource);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 将view控件生成图片 保存用
     */
    protected Bitmap captureView(View captureView) {
        // Hook so that a subclass can change how the card is rendered to a bitmap.
        return ShareUtil.captureView(captureView);
    }

    public void setWechatClickListener(onWechatClickListener listener) {
        this.wechatListener = listener;
    }

    public void setDownLoadClickListener(onDownLoadClickListener listener) {
        this.downloadListener = listener;
    }

    @Override
    public void onParsed(Object result, int requestCode, MultiLoader<?> loader) {
        switch (requestCode) {
            // The uploaded file's URL becomes the single image of the new experience, with
            // mealTitle as its title and empty strings for the other fields.
            case BaseFileUploadReq.TYPE_UPLOAD:
                // 解析上传图片接口
                FileTask task = (FileTask) result;
                // 记录体验
                ImageBean imageBean = new ImageBean("1:1", task.getUrl());
                List<ImageBean> imageList = new ArrayList<>();
                imageList.add(imageBean);
                AddExpParams params = new AddExpParams("", mealTitle, "", "", "");
                new AddExpReq(params, imageList, "", null, null, this).executeTask();
                break;
            case AddExpReq.REQUEST_CODE:
                // 解析记录体验接口
                dismissProgressDialog();
                dismiss();

                // 通知相关页面刷新
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("tag_share_meal_finish"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("tag_meal_detail_finish"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("my_focus_fragment_update"));

                break;
            default:
                break;
        }
    }

    public interface onWechatClickListener {
        void onShare(int platform);
    }

    public interface onDownLoadClickListener {
        void onDownload();
    }

    /**
     * 保存分享的图片，并上传
     *
     * @param ref               图片
     * @param shareBundle2      分享的内容
     */
    private void saveAndUploadShareImage(WeakReference<Bitmap> ref, ShareBundle2 shareBundle2) {
        // 保存路径：缓存目录/pic_detect_yyyy_MM_dd_HH_mm_纳秒.jpg
        StringBuilder path = new StringBuilder(AppUtil.getDetectCacheDir())
                .append("pic_detect_")
                .append(String.format(Locale.CHINA, "%tY_%<tm_%<td_%<tH_%<tM", System.currentTimeMillis()))
                .append("_")
                .append(String.valueOf(System.nanoTime()))
                .append(".jpg");

        // The same path is used to save the bitmap and then to upload it; the nanoTime suffix
        // keeps names distinct when two captures fall in the same minute. The upload runs only
        // after the save call returns, and its result comes back through onParsed.
        String cachePath = path.toString();

        // 默认图片需先处理后再保存
        if (useDefaultImage) {
            // The corner radius is 20 dp converted to pixels for the current screen density.
            Bitmap bitmap = Graphic.roundCorner(ref.get(), DensityUtil.dpToPx(getContext(), 20.0F));
            Graphic.saveBitmap(bitmap, cachePath);
        } else {
            Graphic.saveBitmap(ref.get(), cachePath);
        }

        // 上传图片
        new UploadImgReq2(cachePath, null, this, null).executeTask();
    }
}
