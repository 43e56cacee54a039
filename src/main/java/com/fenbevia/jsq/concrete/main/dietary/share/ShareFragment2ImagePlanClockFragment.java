/*
 * Shows a check-in share card in a dialog. Like the plan share dialog, it captures the card drawn
 * by a LoadingFragment child and sends it to ShareActivity or saves it. It also caches a snapshot
 * of the card after each resume, keeps a toggle on tv_exp, and reports the share data to listeners
 * when it detaches. Two local broadcast receivers, registered in onAttach and unregistered in
 * onDetach, let other code close the dialog or hide the toggle. onDetach builds its report from
 * the arguments written by newInstance, and falls back to the cached snapshot path when the
 * argument image list has no usable first entry.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
import java.util.ArrayList;
import java.util.Locale;

/**
 * 打卡分享图片弹窗：截取卡片内容分享到微信、朋友圈、微博，或保存为本地图片
 */
public class ShareFragment2ImagePlanClockFragment extends BaseQueueDialogFragment implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Request code passed to ensurePermissions when saveImage needs the storage permission.
     */
    private static final int REQUEST_CODE_WRITE_STORAGE = 1089;

    /**
     * Child fragment that draws the card; onClick calls isAdded on it without a null check, so it
     * must be set before a button is tapped. onDetach sets it back to null.
     */
    private LoadingFragment loadingFragment;
    private CardView cardView;
    private ShareFragment2ImageDisMissListener shareDismissListener;
    /**
     * Called on detach only when the child is a RecordTabClock2ShareFragment; the title, summary
     * and images come from that child, not from the arguments.
     */
    private RecordTabShareFragment2ImageDisMissListener recordTabDismissListener;
    private WeakReference<Bitmap> bitmapRef;
    private ShareFragment2ImageBackClickListener backClickListener;
    private String pendingImagePath;
    /**
     * The delayed task in onResume sets this to a snapshot file in the detect cache dir, and
     * saveBitmap overwrites it with the download file. onDetach uses it as the image when the
     * argument list has no usable first entry.
     */
    private String savedImagePath;
    private FoodHadDelReceiver foodHadDelReceiver;
    private ChangeTvExpVisibilityReceiver changeTvExpReceiver;
    /**
     * Broadcasting this action through LocalBroadcastManager closes the dialog without reporting
     * to shareDismissListener.
     */
    public static final String FOOD_HAD_DEL_ACTION = "plan_cal_food_had_del";
    /**
     * Broadcasting this action hides the tv_exp toggle and clears its selection.
     */
    public static final String CHANGE_TV_EXP_ACTION = "change_tv_exp";

    private String qrCodeUrl = "";

    /**
     * Its selected state becomes the isExp flag passed to both dismiss listeners; onCreateView
     * selects it at the start.
     */
    private TextView expTextView;

    /**
     * Passes isNeed false, empty content and type, and an empty image list. The empty list makes
     * onDetach report the cached snapshot path instead.
     */
    public static ShareFragment2ImagePlanClockFragment newInstance(String planId) {
        return newInstance(planId, false, "", "",
                new ArrayList<String>());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The receivers hold this fragment only through weak references and are registered with
        // the context passed to onAttach.
        foodHadDelReceiver =  new FoodHadDelReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(foodHadDelReceiver, new IntentFilter(FOOD_HAD_DEL_ACTION));

        changeTvExpReceiver = new ChangeTvExpVisibilityReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(changeTvExpReceiver, new IntentFilter(CHANGE_TV_EXP_ACTION));
    }

    /**
     * Before dismissing, it clears shareDismissListener so that onDetach reports no share for a
     * record that was deleted.
     */
    private static class FoodHadDelReceiver extends BroadcastReceiver{

        private WeakReference<ShareFragment2ImagePlanClockFragment> fragmentRef;
        public FoodHadDelReceiver(ShareFragment2ImagePlanClockFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ShareFragment2ImagePlanClockFragment fragment = fragmentRef.get();
            fragment.shareDismissListener = null;
            fragment.showToast("记录已删除，无法分享");
            fragment.dismiss();
        }
    }

    /**
     * Hides the tv_exp row and text and deselects tv_exp, so onDetach then reports isExp as false.
     * This runs only while the fragment is added and has a view.
     */
    private static class ChangeTvExpVisibilityReceiver extends BroadcastReceiver{

        private WeakReference<ShareFragment2ImagePlanClockFragment> fragmentRef;
        public ChangeTvExpVisibilityReceiver(ShareFragment2ImagePlanClockFragment fragment){
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ShareFragment2ImagePlanClockFragment fragment = fragmentRef.get();
            if(fragment.isAdded() && fragment.getView() != null){
                fragment.getView().findViewById(R.id.rl_exp).setVisibility(View.GONE);
                fragment.getView().findViewById(R.id.tv_exp).setVisibility(View.GONE);

                fragment.getView().findViewById(R.id.tv_exp).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.tv_exp:
                // Flips the selection each tap; this is the isExp value reported on detach.
                v.setSelected(!v.isSelected());

                break;

            case R.id.tv_wechat:
            case R.id.tv_wechat_friend:
            case R.id.tv_weibo:
                //设置二维码
                if (loadingFragment.isAdded() && loadingFragment instanceof QRCodeUrlChangeListener) {
                    if (v.getId() == R.id.tv_weibo) {
                        ((QRCodeUrlChangeListener) loadingFragment).setQrCodeDrawable(R.drawable.ico_ewm126);
                    } else {
                        if (!TextUtils.isEmpty(qrCodeUrl)) {
                            ((QRCodeUrlChangeListener) loadingFragment).onQrCodeUrlChanged(qrCodeUrl);
                        } else {
                            ((QRCodeUrlChangeListener) loadingFragment).setQrCodeDrawable(R.drawable.wx_mini_qrcode);
                        }

                    }
                }

                // The capture runs 500 ms later, after the QR change above has had a chance to be
                // drawn into the card.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShareActivity activity = null;
                        if (getActivity() instanceof ShareActivity) {
                            activity = (ShareActivity) getActivity();
                        }

                        //分享渠道
                        int type = v.getId() == R.id.tv_wechat ? 16 :
                                v.getId() == R.id.tv_wechat_friend ? 8 : 1;

                        // The type is 16 for tv_wechat, 8 for tv_wechat_friend and 1 for tv_weibo,
                        // and ShareActivity.shareImage receives it with the bitmap.
                        Bitmap bitmap = ShareUtil.captureView(cardView);
                        bitmapRef = new WeakReference<>(bitmap);

                        if (activity != null) {
                            activity.shareImage(type, new UMImage(getContext(), bitmap));
                        }
                    }
                }, 500);

                break;

            case R.id.tv_download:
                // Saving a local image always uses the bundled ico_ewm126 QR drawable.
                if (loadingFragment.isAdded() && loadingFragment instanceof QRCodeUrlChangeListener) {
                    //使用本地二维码图片
                    ((QRCodeUrlChangeListener) loadingFragment).setQrCodeDrawable(R.drawable.ico_ewm126);
                }

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = ShareUtil.captureView(cardView);
                        bitmapRef = new WeakReference<>(bitmap);
                        // saveBitmap writes and recycles this bitmap and also replaces
                        // savedImagePath with the new download path.
                        saveBitmap(bitmap);
                    }
                }, 500);

                break;

            case R.id.iv_back:
                // The back listener is told before the dialog is dismissed.
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }

                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_fragment_2_image_plan_clock_fragment_layout, null);

        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_weibo).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        expTextView = (TextView) view.findViewById(R.id.tv_exp);
        expTextView.setOnClickListener(this);
        // Starts selected, so isExp is true unless the user taps the toggle or a
        // CHANGE_TV_EXP_ACTION broadcast arrives.
        expTextView.setSelected(true);

        cardView = (CardView) view.findViewById(R.id.card_view);

        // Every newInstance overload sets arguments, so the QR request always starts, even with
        // the empty plan id from newInstance(content, showWeight).
        if (getArguments() != null) {
            new PlanShareMINIQRCodeReq(getArguments().getString("system_plan_id"), this).executeTask();

            // The success banner shows only when "isNeed" was passed as true; otherwise it is
            // gone.
            view.findViewById(R.id.tv_clock_success).setVisibility(getArguments().getBoolean("isNeed", false) ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        // Clears Glide's memory cache, the capture reference and the back listener before the base
        // teardown.
        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
        }

        if (bitmapRef != null) {
            bitmapRef.clear();
            bitmapRef = null;
        }

        if (backClickListener != null) {
            backClickListener = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDetach() {

        // Reports to shareDismissListener only when arguments exist. The argument image list is
        // used when its first entry is non-empty; otherwise savedImagePath is wrapped in a
        // one-element list. For example, newInstance(planId) stores an empty list, so the report
        // carries [savedImagePath].
        if (shareDismissListener != null) {
            if (getArguments() != null) {
                if(getArguments().getStringArrayList("image_list").size() > 0 &&
                        !TextUtils.isEmpty(getArguments().getStringArrayList("image_list").get(0))){
                    shareDismissListener.onDismiss(expTextView.isSelected(), getArguments().getString("content"),
                            getArguments().getString("type"), getArguments().getStringArrayList("image_list"),
                            getArguments().getBoolean("weight"));
                }else{
                    ArrayList<String> imageList = new ArrayList<>(1);
                    imageList.add(savedImagePath);
                    shareDismissListener.onDismiss(expTextView.isSelected(), getArguments().getString("content"),
                            getArguments().getString("type"), imageList, getArguments().getBoolean("weight"));
                }
            }

        }

        if (recordTabDismissListener != null) {
            // The child's image list is copied, so the listener never holds the same list instance
            // as the child.
            if (getArguments() != null && loadingFragment instanceof RecordTabClock2ShareFragment) {
                //复制一份图片列表
                recordTabDismissListener.onRecordTabDismiss(expTextView.isSelected(),
                        ((RecordTabClock2ShareFragment) loadingFragment).getTitle(),
                        ((RecordTabClock2ShareFragment) loadingFragment).getSummary(),
                        new ArrayList<String>(((RecordTabClock2ShareFragment) loadingFragment).getImageList()));
            }
        }

        // Listeners and the child are dropped after reporting, so each report is sent only once.
        shareDismissListener = null;
        recordTabDismissListener = null;
        loadingFragment = null;

        // Unregisters the receivers registered in onAttach and nulls them, so a later detach skips
        // this step.
        if(foodHadDelReceiver != null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(foodHadDelReceiver);
            foodHadDelReceiver = null;
        }

        if(changeTvExpReceiver != null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeTvExpReceiver);
            changeTvExpReceiver = null;
        }


        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isAdded()) {
            // The child is added only when it is not already added, so resuming again does not add
            // another copy.
            if (getLoadingFragment() != null && !getLoadingFragment().isAdded()) {
                getChildFragmentManager().beginTransaction().add(R.id.card_view, getLoadingFragment()).commit();
            }
        }

        //缓存图片
        new Handler(Looper.getMainLooper()).postDelayed( new Runnable() {
            @Override
            public void run() {
                // After 500 ms, if the child is still added, writes a card snapshot to the detect
                // cache dir as pic_exp_ followed by year_month_day_hour_minute, the nanoTime and
                // ".jpg". Each resume writes a new file and moves savedImagePath to it.
                if(getLoadingFragment() != null && getLoadingFragment().isAdded()){
                    savedImagePath = AppUtil.getDetectCacheDir().concat("pic_exp_".
                            concat(String.format(Locale.CHINA, "%tY_%<tm_%<td_%<tH_%<tM", System.currentTimeMillis()))
                            .concat("_").concat(String.valueOf(System.nanoTime()))).concat(".jpg");

                    Graphic.saveBitmap(ShareUtil.captureView(cardView), savedImagePath);
                }
            }
        }, 500);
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

    /**
     * Uses an empty plan id with isNeed false, an empty type and an empty image list, so detach
     * reports the cached snapshot path.
     */
    public static ShareFragment2ImagePlanClockFragment newInstance(String content, boolean showWeight) {
        return newInstance("", false, content, "",
                new ArrayList<String>(), showWeight);
    }

    /**
     * Wraps the single URL in a one-element list. An empty URL still makes onDetach fall back to
     * savedImagePath.
     */
    public static ShareFragment2ImagePlanClockFragment newInstance(String planId, boolean isNeed, String content,
                                                                   String type, String imageUrl) {
        ArrayList<String> strings = new ArrayList<>(1);
        strings.add(imageUrl);
        return newInstance(planId, isNeed, content, type, strings);
    }

    public static ShareFragment2ImagePlanClockFragment newInstance(String planId, boolean isNeed, String content,
                                                                   String type, ArrayList<String> imageUrl) {
        return newInstance(planId, isNeed, content, type, imageUrl, false);
    }

    /**
     * Stores every value under the keys that onCreateView and onDetach read back.
     */
    public static ShareFragment2ImagePlanClockFragment newInstance(String planId, boolean isNeed, String content,
                                                                   String type, ArrayList<String> imageUrl,
                                                                   boolean showWeight) {
        ShareFragment2ImagePlanClockFragment fragment = new ShareFragment2ImagePlanClockFragment();

        Bundle bundle = new Bundle();
        bundle.putString("system_plan_id", planId);
        bundle.putBoolean("isNeed", isNeed);
        bundle.putString("content", content);
        bundle.putString("type", type);
        bundle.putStringArrayList("image_list", imageUrl);
        bundle.putBoolean("weight", showWeight);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onParsed(Object result, int requestCode, MultiLoader<?> loader) {
        if (requestCode == 73) {
            // A null result leaves the URL empty so the bundled QR image is used.
            qrCodeUrl = result == null ? "" : String.valueOf(result);
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        // Names the file with the download dir, "share_", the MD5 of nanoTime and ".jpeg", so each
        // save gets a new file.
        String imagePath = AppUtil.getDownloadDir().concat("share_").concat(MD5.encode(String.valueOf(System.nanoTime()))).concat(".jpeg");
        Graphic.saveBitmap(bitmap, imagePath);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // Points both paths at the new file so saveImage's guard passes. A missing permission is
        // only printed, and the file stays in the download dir.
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

    public void setBackClickListener(ShareFragment2ImageBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    public void setDismissListener(ShareFragment2ImageDisMissListener dismissListener) {
        this.shareDismissListener = dismissListener;
    }

    public void setRecordTabDismissListener(RecordTabShareFragment2ImageDisMissListener recordTabDismissListener) {
        this.recordTabDismissListener = recordTabDismissListener;
    }

    public interface ShareFragment2ImageDisMissListener {
        void onDismiss(boolean isExp, String content, String type, ArrayList<String> imageUrl, boolean showWeight);
    }

    public interface ShareFragment2ImageBackClickListener {
        void onBackClick();
    }

    public interface RecordTabShareFragment2ImageDisMissListener {
        void onRecordTabDismiss(boolean isExp, String content, String type, ArrayList<String> imageUrl);
    }

    /**
     * Put into effect by the card child. onQrCodeUrlChanged takes the fetched URL, and
     * setQrCodeDrawable takes a bundled drawable id.
     */
    public interface QRCodeUrlChangeListener {
        void onQrCodeUrlChanged(String qrCodeUrl);

        void setQrCodeDrawable(int resId);
    }

    /**
     * @param type 餐次：BREAKFAST LUNCH DINNER SNACK
     * @return 对应餐次的图片地址，未知餐次使用早餐图片
     */
    public static String getMealImageUrl(String type) {
        switch (type) {
            case "LUNCH":
                return "https://static.example/share/lunch.jpg";
            case "DINNER":
                return "https://static.example/share/dinner.jpg";

            case "SNACK":
                return "https://static.example/share/snack.jpg";

            case "BREAKFAST":
                return "https://static.example/share/breakfast.jpg";

            default:
                return "https://static.example/share/breakfast.jpg";
        }
    }

}
