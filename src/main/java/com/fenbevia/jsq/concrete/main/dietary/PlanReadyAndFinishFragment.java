/*
 * Shows a diet plan's preparation screen (start argument true) or its completion screen, and lets
 * the user finish tasks, upload before/after photos, record a final weight and share the result.
 * loadPlanData reads the arguments and fires the requests. Every result comes back through
 * onParsed, keyed by code, which stores endDate, startDate, status and planData; the click
 * handlers depend on those fields. A photo goes from the camera or gallery to a crop (request
 * 1010) and then to UploadImgReq2. Its FileTask result (code 7) becomes a plan image, or an
 * experience post when awaitingExpUpload was set after a share dialog.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.PlanData;
import com.fenbevia.jsq.concrete.base.bean.PlanReadyAndFinish;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.FinishPlanReq;
import com.fenbevia.jsq.concrete.base.request.GetPlanDataReq;
import com.fenbevia.jsq.concrete.base.request.GetPlanReadyAndFinishReq;
import com.fenbevia.jsq.concrete.base.request.PlanFinalWeightReq;
import com.fenbevia.jsq.concrete.base.request.PlanRAndFImageReq;
import com.fenbevia.jsq.concrete.base.request.PlanTaskFinishReq;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;
import com.fenbevia.jsq.concrete.main.dietary.share.PlanData2ShareFragmentV2;
import com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImageFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImagePlanClockFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class PlanReadyAndFinishFragment extends LoadingFragment implements View.OnClickListener,
        OnParseObserver2<Object>, SwipeRefreshLayout.OnRefreshListener, OnFailSessionObserver2,
        RecordPlanWeightFragment.OnRecordDailyWeightListener, PlanUploadImageFragment.OnBtnClickListener, PlanPreviewImageViewFragment.PlanPreviewImageOnClickListener,
        ShareFragment2ImageFragment.ShareFragment2ImageDisMissListener, ShareFragment2ImagePlanClockFragment.ShareFragment2ImageDisMissListener {

    /**
     * Holds the camera output path first, then the crop target path. onActivityResult reassigns it
     * before cropping so that the 1010 branch uploads the cropped file.
     */
    private String imagePath;   //照片路径

    private String systemPlanId;
    private String planId;
    private String startDate;
    private String endDate;
    /**
     * Plan state from the code 555 result, 0 until that arrives. In onClick, 0 means not started,
     * 1 allows finishing, and 3 means finished: photo upload is refused and the next button opens
     * sharing.
     */
    private int status;

    /**
     * True selects the preparation cards (dietitian, list, invitation, before photo); false
     * selects the completion cards (weight, after photo, next). It also picks image type 0 or 1
     * for PlanRAndFImageReq.
     */
    private boolean isStart;

    /**
     * Stores the three values under the keys that loadPlanData reads back.
     */
    public static PlanReadyAndFinishFragment newInstance(boolean start, String systemPlanId, String id) {
        PlanReadyAndFinishFragment fragment = new PlanReadyAndFinishFragment();
        Bundle args = new Bundle();
        args.putBoolean("start", start);
        args.putString("system_plan_id", systemPlanId);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.plan_ready_and_finish_fragment_layout, null);
        // Must run before initViews, because it sets isStart, which initViews reads to decide
        // which cards are wired and which are hidden.
        loadPlanData();
        initViews(v);
        return v;
    }

    private void initViews(View v) {
        SwipeRefreshLayout swipeRefreshLayout = v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Each card is either given this click listener or set to GONE, so only the current mode's
        // cards can reach onClick.
        if (isStart) {
            v.findViewById(R.id.cv_dietitian).setOnClickListener(this);
            v.findViewById(R.id.cv_list).setOnClickListener(this);
            v.findViewById(R.id.cv_invitation).setOnClickListener(this);
            v.findViewById(R.id.cv_before).setOnClickListener(this);
            v.findViewById(R.id.cv_weight).setVisibility(View.GONE);
            v.findViewById(R.id.cv_after).setVisibility(View.GONE);
            v.findViewById(R.id.common_next).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.cv_dietitian).setVisibility(View.GONE);
            v.findViewById(R.id.cv_list).setVisibility(View.GONE);
            v.findViewById(R.id.cv_invitation).setVisibility(View.GONE);
            v.findViewById(R.id.cv_before).setVisibility(View.GONE);
            v.findViewById(R.id.cv_weight).setOnClickListener(this);
            v.findViewById(R.id.cv_after).setOnClickListener(this);
            v.findViewById(R.id.common_next).setOnClickListener(this);
        }
    }

    /**
     * Null until the code 873 result arrives; both text builders return "" while it is null.
     */
    private PlanData planData;

    //分享用内容
    private String buildShareText() {
        if (planData != null) {
            // A server weight of zero falls back to the BigDecimal tag on cv_weight, which only
            // onWeightRecorded sets.
            double finalWeight = (planData.getWeight().doubleValue() == 0) ?
                    ((BigDecimal) getView().findViewById(R.id.cv_weight).getTag(R.id.weight)).doubleValue() : planData.getWeight().doubleValue();

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy.MM.dd");
            return
                    "时间：" + parseDate(startDate).format(formatter) + "-" + parseDate(endDate).format(formatter) + "\n" +
                            "初始体重：" + String.format(Locale.CHINA, "%.1f", planData.getCurrentWeight().doubleValue()) + "kg" + "\n" +
                            "最终体重：" + String.format(Locale.CHINA, "%.1f", finalWeight) + "kg" + "\n" +
                            "累计减重：" + String.format(Locale.CHINA, "%.1f", (planData.getCurrentWeight().doubleValue() - finalWeight) * 2) + "斤" + "\n" +
                            "\n" +
                            "点击下方计划链接可直接参与噢！" + "\n";
        }
        return "";
    }

    //发布体验用内容
    private String buildCompletionText() {
        if (planData != null) {
            double finalWeight = (planData.getWeight().doubleValue() == 0) ?
                    ((BigDecimal) getView().findViewById(R.id.cv_weight).getTag(R.id.weight)).doubleValue() : planData.getWeight().doubleValue();

            return planData.getPlanName() + "完成，" +
                    String.format(Locale.CHINA, "%.1f", planData.getCurrentWeight().doubleValue()) + "kg-" +
                    String.format(Locale.CHINA, "%.1f", finalWeight) + "kg," + "累计减重" +
                    String.format(Locale.CHINA, "%.1f", (planData.getCurrentWeight().doubleValue() - finalWeight) * 2) + "斤";
        }
        return "";
    }

    /**
     * Without arguments nothing loads and isStart stays false, so the completion layout is used.
     */
    private void loadPlanData() {
        if (getArguments() != null) {
            systemPlanId = getArguments().getString("system_plan_id");
            planId = getArguments().getString("id");
            isStart = getArguments().getBoolean("start");

            new GetPlanReadyAndFinishReq(planId, this, this).executeTask();
            new GetPlanDataReq(planId, this).executeTask();
        }
    }

    @Override
    public void onBtnClick(int btnId) {
        try {
            switch (btnId) {
                case R.id.btn_id_1:
                    takePhoto();
                    break;
                case R.id.btn_id_2:
                    pickImageFromGallery();
                    break;
            }
        } catch (PermissionMissingException e) {
            showToast(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Expects the yyyy-MM-dd form the server sends for the plan dates.
     */
    protected LocalDate parseDate(String dateString) {
        return LocalDate.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Branches on status. At status 1, an empty weight text means no final weight is shown
            // yet, so the weight dialog opens first. Otherwise the plan is finished right away.
            // Values other than 0, 1 and 3 do nothing.
            case R.id.common_next:
                switch (status) {
                    case 0:
                        showToast("计划未开始");
                        break;
                    case 1:
                        if (getView() != null) {
                            if (TextUtils.isEmpty(((TextView) getView().findViewById(R.id.tv_weight)).getText())) {
                                // Selected marks "finish after weighing": onWeightRecorded checks
                                // it to send FinishPlanReq, and the code 333 result clears it.
                                v.setSelected(true);
                                RecordFinalWeightFragment fragment = new RecordFinalWeightFragment();
                                fragment.show(getChildFragmentManager(), null);
                            } else {
                                //完成计划
                                new FinishPlanReq(planId, this).executeTask();
                            }
                        }
                        break;
                    case 3:
                        ShareFragment2ImagePlanClockFragment clockFragment = ShareFragment2ImagePlanClockFragment.newInstance(systemPlanId, false, buildShareText(), "", "");
                        clockFragment.setLoadingFragment(PlanData2ShareFragmentV2.newInstance(planId));//设置画图需要数据
                        clockFragment.setDismissListener((ShareFragment2ImagePlanClockFragment.ShareFragment2ImageDisMissListener) this); //监听弹框消失事件

                        clockFragment.show(getChildFragmentManager(), null);
                        break;
                }
                break;
            // Today must be on or after endDate; on the end day itself the dialog opens. The day
            // before, the toast is shown.
            case R.id.cv_weight:
                // Before endDate is loaded the tap does nothing.
                if (TextUtils.isEmpty(endDate)) {
                    break;
                }
                LocalDate endNowDay = parseDate(endDate);
                if (!LocalDate.now().isBefore(endNowDay)) {
                    RecordFinalWeightFragment fragment = new RecordFinalWeightFragment();
                    fragment.show(getChildFragmentManager(), null);
                } else {
                    showToast("计划最后一天或之后，才可记录最终体重");
                }
                break;
            case R.id.cv_before:
            case R.id.cv_after:
                // The upload dialog gets isStart, so it shows the example image for the before or
                // the after photo.
                if (status == 3) {
                    showToast("计划已完成，不可上传图片");
                } else {
                    PlanReadyAndFinishUploadImageFragment fragment = PlanReadyAndFinishUploadImageFragment.newInstance(isStart);
                    fragment.show(getChildFragmentManager(), null);
                }
                break;
            case R.id.cv_dietitian:
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/diet-plan/dietician-recommendation.html")));
                // An unselected iv_dietitian means the last 555 result reported this task undone,
                // so task 1 is reported as finished. The invitation card does the same with task
                // 2; the shopping list reports nothing here.
                if (getView() != null) {
                    if (!getView().findViewById(R.id.iv_dietitian).isSelected()) {
                        //完成营养师详解任务
                        new PlanTaskFinishReq(planId, 1, this).executeTask();
                    }
                }
                break;
            case R.id.cv_list:
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(String.format(Locale.CHINA, "/diet-plan/shopping-list.html?systemId=%s&id=%s", systemPlanId, planId))));
                break;
            case R.id.cv_invitation:
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/app-activity-page/members-only.html")));
                if (getView() != null) {
                    if (!getView().findViewById(R.id.iv_invitation).isSelected()) {
                        new PlanTaskFinishReq(planId, 2, this).executeTask();
                    }
                }
                break;
            case R.id.image_before:
            case R.id.image_after:
                // The image URL was put in the common_data tag by showFinishInfo. The preview can
                // call onReplace back on this fragment.
                PlanPreviewImageViewFragment fragment = PlanPreviewImageViewFragment.newInstance((String) v.getTag(R.id.common_data), status);
                fragment.setListener(this);
                fragment.show(getChildFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onRefresh() {
        new GetPlanReadyAndFinishReq(planId, this, this).executeTask();
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refresh_Progress"));
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onParsed(Object o, int code, MultiLoader<?> loader) {
        switch (code) {
            case 873:
                planData = (PlanData) o;
                break;
            case 7:    //上传照片
                FileTask fileTask = (FileTask) o;
                // A pending experience post turns the uploaded URL into a single 4:3 image for
                // AddExpReq and clears the flag. Otherwise the URL is saved as the plan's before
                // image (0) or after image (1).
                if (awaitingExpUpload) {
                    List<ImageBean> imageBeans = new ArrayList<>();
                    imageBeans.add(new ImageBean("4:3", fileTask.getUrl()));
                    new AddExpReq(pendingExpParams, imageBeans, "", null, null, this).executeTask();
                    awaitingExpUpload = false;
                } else {
                    if (getArguments() != null) {
                        new PlanRAndFImageReq(planId, fileTask.getUrl(), isStart ? 0 : 1, this).executeTask();
                    }
                }
                break;
            case 555:
                // Dates and status must be stored before showFinishInfo and before any later click
                // handler reads them.
                PlanReadyAndFinish readyAndFinish = (PlanReadyAndFinish) o;
                endDate = readyAndFinish.getEndDate();
                startDate = readyAndFinish.getStartDate();
                status = readyAndFinish.getStatus();
                showFinishInfo(readyAndFinish);
                break;
            case 471:    //上传图片成功后返回的数据
                showToast("上传成功");
                onRefresh();
                break;
            case 47:
                showToast("已同步发布心得");
                break;
            case 333:
                // Opens the share dialog, as for status 3 in onClick, and deselects the next
                // button so a later weight entry only saves the weight.
                ShareFragment2ImagePlanClockFragment fragment2 = ShareFragment2ImagePlanClockFragment.newInstance(systemPlanId, false, buildShareText(), "", "");
                fragment2.setLoadingFragment(PlanData2ShareFragmentV2.newInstance(planId));//设置画图需要数据
                fragment2.setDismissListener((ShareFragment2ImagePlanClockFragment.ShareFragment2ImageDisMissListener) this); //监听弹框消失事件
                fragment2.show(getChildFragmentManager(), null);
                if (getView() != null) {
                    getView().findViewById(R.id.common_next).setSelected(false);
                }
                break;
            case 456:
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refresh_Progress"));
                break;
            // Refreshes this screen and broadcasts updata_weight so listeners reload the weight.
            case 2880:
                onRefresh();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("updata_weight"));
        }
    }

    @Override
    public void onFail(String errMsg, int what, int requestCode, MultiLoader<?> loader) {
        // A failed upload drops a pending experience upload. Any failed request stops the refresh
        // spinner; no message is shown.
        if (requestCode == 7) {
            awaitingExpUpload = false;
        }
        if (getView() != null) {
            ((SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100://启动拍照回调
                if (TextUtils.isEmpty(imagePath)) {
                    return;
                }
                File imageFile = new File(imagePath);
                if (imageFile.exists() && imageFile.length() >= 1) {
                    String targetDest = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                    AppUtil.cropImage(this, imageFile, new File(imagePath = targetDest), 1010);
                }
                break;
            case 101://调用相册回调
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String path = AppUtil.getPathFromUri(getAppManager(), uri);
                        File file = new File(path);
                        if (file.exists() && file.length() >= 1) {
                            String targetDest = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                            AppUtil.cropImage(this, file, new File(imagePath = targetDest), 1010);
                        }
                    }
                }
                break;
            case 1010:  //裁剪回调
                // A null imagePath is sent as an empty path instead of null.
                new UploadImgReq2(imagePath == null ? "" : imagePath, this, this, null).executeTask();
                break;
        }
    }

    /**
     * ensurePermissions runs before anything else, so a missing permission throws before imagePath
     * is touched. imagePath is set before the camera starts so that result 100 can find the photo.
     */
    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        ensurePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        imagePath = AppUtil.getImageCacheDir().concat(String.valueOf(System.nanoTime())).concat("_plan_upload.jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, new File(imagePath)));
        startActivityForResult(intent, 100);
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickImageFromGallery() throws PermissionMissingException {
        // Only storage permission is needed; result 101 returns a content URI, which is resolved
        // to a file path.
        ensurePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onWeightRecorded(@NonNull BigDecimal weight) {
        if (getView() != null) {
            getView().findViewById(R.id.cv_weight).setTag(R.id.weight, weight);
            if (getView().findViewById(R.id.common_next).isSelected()) {
                //完成计划
                new FinishPlanReq(planId, weight.doubleValue(), this).executeTask();
            } else if (!TextUtils.isEmpty(endDate)) {
                new PlanFinalWeightReq(planId, weight, getFailSessionObserver2(), getLoadObserver2(), this).executeTask();
            }
        }
    }

    /**
     * Set by onDismiss and consumed by the code 7 result in onParsed. A failed upload (onFail,
     * request 7) clears the flag, so a later plan photo is not posted as an experience.
     */
    private AddExpParams pendingExpParams;
    private boolean awaitingExpUpload = false;
    @Override
    public void onDismiss(boolean isAddDiary, String title, String description, ArrayList<String> imagePaths, boolean hasTag) {
        if (isAddDiary) {
            pendingExpParams = new AddExpParams(title, buildCompletionText(), "", planData.getPlanName(), systemPlanId);
            awaitingExpUpload = true;
            new UploadImgReq2(imagePaths.get(0), this, this, null).executeTask();
        }
    }

    @Override
    public void onReplace() {
        PlanReadyAndFinishUploadImageFragment fragment = PlanReadyAndFinishUploadImageFragment.newInstance(isStart);
        fragment.show(getChildFragmentManager(), null);
    }

    @Override
    public void onDismiss() {
        if (status != 3){
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("tag_refresh_plan_tab"));//通知刷新计划tab
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("updata_weight"));
        }
    }

    //显示信息
    private void showFinishInfo(PlanReadyAndFinish readyAndFinish) {
        if (getView() != null) {
            getView().findViewById(R.id.iv_dietitian).setSelected(readyAndFinish.isIfLookDie());
            getView().findViewById(R.id.iv_list).setSelected(readyAndFinish.isIfLookShopList());
            getView().findViewById(R.id.iv_invitation).setSelected(readyAndFinish.isIfLookPutGroup());
            getView().findViewById(R.id.iv_before).setSelected(!TextUtils.isEmpty(readyAndFinish.getStartImg()));
            getView().findViewById(R.id.iv_weight).setSelected(readyAndFinish.getFinalWeight() != 0);
            getView().findViewById(R.id.iv_after).setSelected(!TextUtils.isEmpty(readyAndFinish.getEndImg()));

            getView().findViewById(R.id.cv_before).setClickable(TextUtils.isEmpty(readyAndFinish.getStartImg()));
            getView().findViewById(R.id.cv_after).setClickable(TextUtils.isEmpty(readyAndFinish.getEndImg()));
            getView().findViewById(R.id.common_next).setClickable(true);
            if (readyAndFinish.getStatus() == 3) {
                ((TextView) getView().findViewById(R.id.common_next)).setText(getResources().getString(R.string.tips42));
                getView().findViewById(R.id.cv_weight).setClickable(false);
            }
            if (readyAndFinish.getFinalWeight() != 0) {
                getView().findViewById(R.id.tv_weight_btn).setVisibility(View.GONE);
                TextView tvWeight = getView().findViewById(R.id.tv_weight);
                tvWeight.setText(readyAndFinish.getFinalWeight() + "kg");
                tvWeight.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(readyAndFinish.getStartImg())) {
                getView().findViewById(R.id.tv_before_btn).setVisibility(View.GONE);
                ImageView iv = getView().findViewById(R.id.image_before);
                iv.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(readyAndFinish.getStartImg(), iv);
                iv.setOnClickListener(this);
                iv.setTag(R.id.common_data, readyAndFinish.getStartImg());
            }
            if (!TextUtils.isEmpty(readyAndFinish.getEndImg())) {
                getView().findViewById(R.id.tv_after_btn).setVisibility(View.GONE);
                ImageView iv = getView().findViewById(R.id.image_after);
                iv.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(readyAndFinish.getEndImg(), iv);
                iv.setOnClickListener(this);
                iv.setTag(R.id.common_data, readyAndFinish.getEndImg());
            }
            ((SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(false);
        }
    }
}
