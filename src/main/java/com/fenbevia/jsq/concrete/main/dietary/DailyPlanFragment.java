/*
 * Shows one day of a diet plan: its meals with their clock-in state, a weight card, and a footer
 * button that clocks in or shares the day. Loading starts from onViewCreated, a swipe refresh, a
 * local broadcast or a returning activity, and every result arrives in onParsed, which switches on
 * the result type to fill the views or start the next request. Clocking a meal runs through
 * onMealClock, an upload chooser, the camera or gallery, a crop, an image upload and the clock
 * request, then a share dialog whose onDismiss may post the share as an experience entry. The
 * weight card's tag and the sharePending flag carry state between these asynchronous steps.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseFragmentActivity;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.adapter.DailyPlanMealAdapter;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.DailyPlanDetail;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.concrete.base.request.AddCalClockReq;
import com.fenbevia.jsq.concrete.base.request.AddExpReq;
import com.fenbevia.jsq.concrete.base.request.DailyPlanDetailReq;
import com.fenbevia.jsq.concrete.base.request.PlanDayCalReq;
import com.fenbevia.jsq.concrete.base.request.RecordPlanWeightReq;
import com.fenbevia.jsq.concrete.base.request.UploadImgReq2;
import com.fenbevia.jsq.concrete.main.dietary.share.PlanClock2ShareFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.PlanSingleClock2ShareFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.PlanWeight2ShareFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.ShareFragment2ImagePlanClockFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * 每日吃啥
 */

public class DailyPlanFragment extends LoadingFragment implements View.OnClickListener, OnParseObserver2<Object>, DailyPlanMealAdapter.OnClickClockListener, RecordPlanWeightFragment.OnRecordDailyWeightListener, SwipeRefreshLayout.OnRefreshListener, PlanUploadImageFragment.OnBtnClickListener, ShareFragment2ImagePlanClockFragment.ShareFragment2ImageDisMissListener {
    private int maxProgress;
    private String planId;
    private LocalDate date;
    private String planName;
    private int progress;
    private TextView nextButton;
    private View weightCard;
    private LocalDate endDate;
    private ImageView weightIcon;
    private TextView weightText, weightButton;
    private DailyPlanMealAdapter mealAdapter;
    /**
     * Status of the last loaded day detail; onMealClock reads it to refuse clocking once the plan
     * is finished.
     */
    private int planStatus;
    private int planPage;
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    public static final int REQUEST_REFRESH_DATA = 1011;
    /**
     * Day number within the plan, used in share titles such as "第3天".
     */
    private int position;
    /**
     * Parameters of the pending experience post, kept so the type-7 upload result can send them
     * once the image URL is known.
     */
    private AddExpParams expParams;
    /**
     * Decides what an image upload result (type 7) is for: false means a meal clock-in, true means
     * a weight share that still needs its experience post.
     */
    private boolean sharePending = false;
    private RefreshDataReceiver refreshReceiver;
    /**
     * Camera output path first, then reused as the crop output path; onActivityResult reads it
     * back, so it must survive until the result returns.
     */
    private String photoPath;
    /**
     * Any local broadcast with this action makes the registered receiver reload the day.
     */
    public static final String REFRESH_DATA_ACTION = "tagRefreshDailyPlanFragmentData";


    /**
     * @param planId          计划id
     * @param name            计划名称
     * @param date            日期
     * @param endDate         结束日期
     * @param progress        计划完成度
     * @param maxProgress     计划最大完成度
     * @param position        计划中的第几天
     * @param system_plan_id  系统计划id
     * @param expHistoryCount 非空时表示计划已结束，不可打卡
     * @return 每日吃啥的Fragment
     */
    public static Fragment newInstance(String planId, String name, int planPage, String expHistoryCount, LocalDate date, LocalDate endDate, int progress, int maxProgress, String system_plan_id, int position) {
        Fragment fragment = new DailyPlanFragment();

        // These keys must match the ones read back in onAttach, onClick, onParsed and onDismiss;
        // "history" and "system_plan_id" are read straight from the arguments each time rather
        // than cached in fields.
        Bundle bundle = new Bundle(2);
        bundle.putInt("plan_page", planPage);
        bundle.putString("id", planId);
        bundle.putString("name", name);
        bundle.putString("history", expHistoryCount);
        bundle.putSerializable("date", date);
        bundle.putSerializable("end", endDate);
        bundle.putInt("progress", progress);
        bundle.putInt("max", maxProgress);
        bundle.putString("system_plan_id", system_plan_id);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * 重新加载数据
     */
    private void reloadPlanDetail() {
        // The request reports back through onParsed with the day detail; the broadcast that
        // follows is sent on every reload, so other screens listening for "refresh_Progress"
        // refresh whenever this day does.
        new DailyPlanDetailReq(planId, date, getFailSessionObserver2(), this).executeTask();
        Intent intent = new Intent("refresh_Progress");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickPhotoFromGallery() throws PermissionMissingException {
        // If a permission is missing and ensurePermissions throws, the picker intent is never
        // started; onBtnClick catches the exception and shows its message.
        ensurePermissions(101, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhotoWithCamera() throws PermissionMissingException {
        ensurePermissions(100, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"});
        // nanoTime makes each capture path unique, so a retake does not overwrite a file that an
        // earlier crop may still be reading.
        photoPath = AppUtil.getImageCacheDir().concat(String.valueOf(System.nanoTime())).concat("_plan_upload.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to this file instead of returning it in the result
        // intent; case 100 of onActivityResult checks that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, new File(photoPath)));
        startActivityForResult(intent, 100);
    }

    @Override
    public void onBtnClick(int id) {
        // Button ids come from PlanUploadImageFragment, which onMealClock shows; the first starts
        // the camera and the second the gallery.
        switch (id) {
            case R.id.btn_id_1:
                try {
                    takePhotoWithCamera();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.btn_id_2:
                try {
                    pickPhotoFromGallery();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code, so a cancelled crop
        // leaves the meal unclocked.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_REFRESH_DATA: {
                reloadPlanDetail();
                break;
            }
            case 1010:
                // photoPath here is the crop output set in case 100 or 101; clearing sharePending
                // routes the upload result to the meal clock-in branch of onParsed.
                String path = photoPath == null ? "" : photoPath;
                sharePending = false;
                new UploadImgReq2(path, getFailSessionObserver2(), this, null).executeTask();
                break;
            case 100: {
                // A camera that returned OK without writing the file, or wrote an empty one, is
                // ignored.
                if (TextUtils.isEmpty(photoPath)) {
                    return;
                }
                File file = new File(photoPath);
                if (!file.exists() || file.length() < 1) {
                    return;
                }

                // photoPath now points at the crop destination, so the 1010 result uploads the
                // cropped image, not the raw photo.
                photoPath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                AppUtil.cropImage(DailyPlanFragment.this, file, new File(photoPath), 1010);
                break;
            }
            case 101: {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // A gallery URI is resolved to a file path, then cropped the same way as a
                        // camera photo.
                        String pickedPath = AppUtil.getPathFromUri(getAppManager(), uri);
                        File file = new File(pickedPath);
                        if (!file.exists() || file.length() < 1) {
                            return;
                        }

                        photoPath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                        AppUtil.cropImage(DailyPlanFragment.this, file, new File(photoPath), 1010);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the arguments are missing or lack a date, the day defaults to today.
        date = getArguments() == null ? LocalDate.now() : (LocalDate) getArguments().getSerializable("date");
        if (date == null) {
            date = LocalDate.now();
        }

        planId = getArguments() == null ? "" : getArguments().getString("id", "");
        planPage = getArguments() == null ? 0 : getArguments().getInt("plan_page", 0);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        progress = getArguments() == null ? 0 : getArguments().getInt("progress", 0);
        maxProgress = getArguments() == null ? 0 : getArguments().getInt("max", 0);
        endDate = getArguments() == null ? LocalDate.now() : (LocalDate) getArguments().getSerializable("end");
        planName = getArguments() == null ? "" : getArguments().getString("name", "");
        position = getArguments() == null ? 0 : getArguments().getInt("position", 0);
        // Registered here and unregistered in onDetach, so the receiver lives exactly as long as
        // the attachment.
        refreshReceiver = new RefreshDataReceiver(this);
        IntentFilter filter = new IntentFilter(REFRESH_DATA_ACTION);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weight_btn:
                // The weight button doubles as a share button: it shares only when its label is
                // the share string; otherwise control falls through into the cv_weight case and
                // opens the weight recorder.
                if (weightButton.getText().toString().equals(getResources().getString(R.string.share))) {
                    // This tag is set in onParsed only when the day has a non-zero weight, which
                    // is also when the share label is shown.
                    double dayWeight = (double) weightText.getTag(R.id.common_data);
                    ShareFragment2ImagePlanClockFragment shareFragment2ImageFragment = ShareFragment2ImagePlanClockFragment.newInstance(buildWeightSummary(), true);
                    shareFragment2ImageFragment.setDismissListener(this);
                    shareFragment2ImageFragment.setLoadingFragment(PlanWeight2ShareFragment.newInstance(planName, "第" + position + "天体重打卡", dayWeight));
                    shareFragment2ImageFragment.show(getChildFragmentManager(), null);
                    break;
                }
            case R.id.cv_weight: {
                //判断记录体重的时间
                if (!date.isAfter(LocalDate.now())) {
                    RecordPlanWeightFragment fragment = new RecordPlanWeightFragment();
                    fragment.show(getChildFragmentManager(), null);
                } else {
                    showToast("时间还没到");
                }
                break;
            }
            case R.id.common_next: {
                //历史计划不可打卡
                if (!TextUtils.isEmpty(getArguments().getString("history"))) {
                    showToast("计划已经结束，不可打卡");
                } else {
                    // The list of meal image URLs and the selected state are both set in onParsed:
                    // selected means the day has a non-zero weight.
                    ArrayList<String> imageUrl = (ArrayList<String>) v.getTag(R.id.common_data);
                    if (imageUrl.size() > 0 && v.isSelected()) {
                        DateTimeFormatter dotFormatter = DateTimeFormatter.ofPattern("yyyy.MM.dd");
                        // The R.id.weight tag is set only for a started plan with a recorded
                        // weight, so on a finished plan this share returns silently.
                        if (weightText.getTag(R.id.common_data) == null) {
                            return;
                        }
                        if (weightText.getTag(R.id.weight) == null) {
                            return;
                        }
                        double dayWeight = (double) weightText.getTag(R.id.common_data);
                        double weight = (double) weightText.getTag(R.id.weight);
                        String dateStr = date.format(dotFormatter);

                        // The share text starts with the weight change and lists every clocked
                        // meal; the loading fragment renders the share card.
                        ShareFragment2ImagePlanClockFragment shareFragment2ImageFragment = ShareFragment2ImagePlanClockFragment.newInstance(getArguments().getString("system_plan_id"), false, buildProgressText(mealAdapter.getItems(), dayWeight, weight, true), "", imageUrl);
                        shareFragment2ImageFragment.setLoadingFragment(PlanSingleClock2ShareFragment.newInstance(planId, position, dayWeight, dateStr, imageUrl, buildMealsText(mealAdapter.getItems(), true)));
                        shareFragment2ImageFragment.setDismissListener(this);
                        shareFragment2ImageFragment.show(getChildFragmentManager(), null);

                        // While the label still reads "打卡", the day itself has not been clocked,
                        // so the day-clock request is sent; its result (type 683) relabels the
                        // button to share.
                        if (((TextView) v).getText().toString().trim().equals("打卡")) {
                            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                            new PlanDayCalReq(planId, date.format(dateTimeFormatter), this).executeTask();
                        }
                    } else if (!v.isSelected()) {
                        showToast("今日体重未填写");
                    } else if (imageUrl.size() <= 0) {
                        showToast("至少要完成当天一餐打卡");
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        // Unregisters the receiver that onAttach registered, before the fragment loses its
        // context.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getAppManager());
        manager.unregisterReceiver(refreshReceiver);
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        reloadPlanDetail();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load happens once the views exist, because onParsed writes straight into them.
        reloadPlanDetail();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Header and footer are handed to the adapter, which places them around the meal rows;
        // their views are kept in fields for onParsed to update.
        View header = inflater.inflate(R.layout.daily_plan_header_layout_v2, null);
        weightCard = header.findViewById(R.id.cv_weight);
        weightCard.setOnClickListener(this);
        weightText = header.findViewById(R.id.tv_weight);
        weightButton = header.findViewById(R.id.tv_weight_btn);
        weightButton.setOnClickListener(this);
        weightIcon = header.findViewById(R.id.iv_weight);

        View footer = inflater.inflate(R.layout.daily_plan_footer_layout, null);
        nextButton = footer.findViewById(R.id.common_next);
        nextButton.setOnClickListener(this);

        View mealView = inflater.inflate(R.layout.daily_plan_layout, null);
        RecyclerView mealList = mealView.findViewById(R.id.recycle_view);
        mealList.setLayoutManager(new LinearLayoutManager(mealView.getContext(), LinearLayoutManager.VERTICAL, false));
        mealAdapter = new DailyPlanMealAdapter(header, footer, planPage, getContext(), getArguments().getString("history"));
        mealAdapter.setClockListener(this);
        mealList.setAdapter(mealAdapter);

        SwipeRefreshLayout layout = mealView.findViewById(R.id.swipe_refresh_layout);
        layout.setOnRefreshListener(this);

        return mealView;
    }


    @Override
    public void onParsed(Object result, int type, MultiLoader<?> loader) {
        // Results that arrive after the fragment has left its activity are dropped, since every
        // branch below touches views, resources or the child fragment manager.
        if (getActivity() == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        switch (type) {
            case 2179: {
                // Type 2179 carries the day detail and refreshes the whole screen.
                DailyPlanDetail dailyPlanDetail = (DailyPlanDetail) result;
                if (dailyPlanDetail == null) {
                    return;
                }

                planStatus = dailyPlanDetail.getStatus();
                mealAdapter.setItems(dailyPlanDetail.getPlanMealList());
                // Only meals with a non-empty image are collected; the footer click needs at least
                // one of them.
                List<String> images = new ArrayList<>(0);
                for (PlanMeal meal : dailyPlanDetail.getPlanMealList()) {
                    if (!TextUtils.isEmpty(meal.getMealImg())) {
                        images.add(meal.getMealImg());
                    }
                }

                nextButton.setVisibility(View.VISIBLE);
                nextButton.setTag(R.id.common_data, images);
                nextButton.setSelected(dailyPlanDetail.getWeight().doubleValue() != 0);
                // The label tells onClick whether the day still needs its day-clock request.
                nextButton.setText(!dailyPlanDetail.isIfDayClock() ? "打卡" : "分享打卡图");

                mealAdapter.setFoodLimit(dailyPlanDetail.getStatus());
                weightIcon.setSelected(dailyPlanDetail.getWeight().doubleValue() != 0);

                // Three statuses set the weight card: ready shows a hint and disables the card,
                // started shows the weight or a record prompt, finished shows the weight or "未记录"
                // and disables the card.
                switch (dailyPlanDetail.getStatus()) {
                    case DailyPlanDetail.STATUS_READY: {
                        weightText.setVisibility(View.VISIBLE);
                        weightText.setText(getResources().getString(R.string.plan_hint41));
                        weightText.setTextColor(getResources().getColor(R.color.gray_color));
                        weightButton.setVisibility(View.GONE);
                        weightCard.setClickable(false);
                        mealAdapter.setReadyMode(true);
                        break;
                    }
                    case DailyPlanDetail.STATUS_STARTED: {
                        if (dailyPlanDetail.getWeight().doubleValue() != 0) {
                            weightText.setVisibility(View.VISIBLE);
                            // Weight comes back in kilograms and is shown in jin by doubling it,
                            // e.g. 58.5 becomes "117.0斤".
                            weightText.setText(dailyPlanDetail.getWeight().doubleValue() * 2 + "斤");
                            weightText.setTag(R.id.common_data, (dailyPlanDetail.getWeight().doubleValue()));
                            weightText.setTag(R.id.weight, (dailyPlanDetail.getCurrentWeight().doubleValue()));
                            weightText.setTextColor(getResources().getColor(R.color.common_text_color));
                            // Sharing today's weight is offered only when the page shows today; on
                            // earlier days the button is hidden.
                            if (date.compareTo(LocalDate.now()) == 0) {
                                weightButton.setVisibility(View.VISIBLE);
                                weightButton.setText(R.string.share);
                            } else {
                                weightButton.setVisibility(View.GONE);
                            }
                        } else {
                            weightText.setVisibility(View.GONE);
                            weightButton.setVisibility(View.VISIBLE);
                            weightButton.setText(R.string.tips39);
                        }
                        mealAdapter.setReadyMode(false);
                        break;
                    }
                    case DailyPlanDetail.STATUS_FINISHED: {
                        if (dailyPlanDetail.getWeight().doubleValue() != 0) {
                            weightText.setVisibility(View.VISIBLE);
                            weightText.setText(dailyPlanDetail.getWeight().doubleValue() * 2 + "斤");
                            weightText.setTag(R.id.common_data, dailyPlanDetail.getWeight().doubleValue());
                            weightText.setTextColor(getResources().getColor(R.color.common_text_color));
                            weightButton.setVisibility(View.GONE);
                        } else {
                            weightText.setVisibility(View.VISIBLE);
                            weightText.setText("未记录");
                            weightText.setTextColor(getResources().getColor(R.color.common_text_color));
                            weightButton.setVisibility(View.GONE);
                        }

                        weightCard.setClickable(false);
                        mealAdapter.setReadyMode(false);
                        break;
                    }
                }

                mealAdapter.notifyDataSetChanged();
                View view = getView();
                if (view != null) {
                    SwipeRefreshLayout layout = view.findViewById(R.id.swipe_refresh_layout);
                    // Stops the spinner that a swipe refresh started.
                    layout.setRefreshing(false);
                }
                break;
            }
            case 47:
                showToast("已同步发布心得");
                break;
            case 683:
                // Marks the day as clocked so a later tap only shares and does not resend the
                // day-clock request.
                nextButton.setText("分享打卡图");
                break;
            // An uploaded image: either a meal clock-in photo or, when sharePending is set, the
            // image of a weight share.
            case 7: {
                FileTask fileTask = (FileTask) result;
                if (!sharePending) {
                    // The meal was stored on the weight card's tag by onMealClock just before the
                    // upload chooser was shown.
                    PlanMeal planMeal = (PlanMeal) weightCard.getTag(R.id.common_data);
                    new AddCalClockReq(planId, planMeal, fileTask.getUrl(), getFailSessionObserver2(), getLoadObserver2(), DailyPlanFragment.this).executeTask();
                } else {
                    List<ImageBean> imageBeans = new ArrayList<>();
                    imageBeans.add(new ImageBean("3:4", fileTask.getUrl()));
                    // The weight share image is posted in a 3:4 ratio, unlike the 1:1 meal images
                    // in onDismiss; its result is the type-47 toast.
                    new AddExpReq(expParams, imageBeans, "", null, null, DailyPlanFragment.this).executeTask();
                    sharePending = false;
                }
                break;
            }
            case 2300: {
                // Reloads after a weight change and tells other screens through a broadcast that
                // the weight was updated.
                reloadPlanDetail();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("updata_weight"));
                break;
            }
            case 2088: {
                reloadPlanDetail();
                if (!(getActivity() instanceof BaseFragmentActivity)) {
                    return;
                }
                // The loader is the clock-in request itself, so the meal and uploaded image URL
                // come from it rather than from fields.
                AddCalClockReq req = (AddCalClockReq) loader;
                // A just-clocked meal is described by the foods whose ids are in its fids, not by
                // its recommended foods.
                ShareFragment2ImagePlanClockFragment shareFragment2ImageFragment = ShareFragment2ImagePlanClockFragment.newInstance(getArguments().getString("system_plan_id"), true, buildMealText(req.getMeal(), false), req.getMeal().getMealType().toString(), req.getImageUrl());
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
                shareFragment2ImageFragment.setLoadingFragment(PlanClock2ShareFragment.newInstance(planId, getArguments().getString("system_plan_id"), date.format(dateTimeFormatter), req.getMeal().getMealType().toString(), planName, position));
                shareFragment2ImageFragment.setDismissListener(this);
                shareFragment2ImageFragment.show(getChildFragmentManager(), null);
                break;
            }
        }
    }

    @Override
    public void onDismiss(boolean share, String content, String calType, ArrayList<String> imageList, boolean isSingle) {
        if (getArguments() == null) {
            return;
        }

        if (share) {
            AddExpParams addExpParams;

            // isSingle marks the weight share, which gets the weight title; other shares get a
            // meal title built from calType.
            if (isSingle) {
                addExpParams = new AddExpParams(content, buildWeightTitle(), "", planName, getArguments().getString("system_plan_id"));
            } else {
                addExpParams = new AddExpParams(content, buildClockTitle(planName, position, calType), "", planName, getArguments().getString("system_plan_id"));
            }
            expParams = addExpParams;

            if (isSingle) {
                sharePending = true;
                // The weight share image is a local file that must be uploaded first; the type-7
                // result then posts it, reading expParams. At least one image is required here.
                new UploadImgReq2(imageList.get(0), getFailSessionObserver2(), this, null).executeTask();
            } else {
                sharePending = false;
                // Meal share images are already URLs, so they are posted right away as 1:1 images.
                List<ImageBean> imageBeans = new ArrayList<>();
                for (String item : imageList) {
                    imageBeans.add(new ImageBean("1:1", item));
                }
                new AddExpReq(expParams, imageBeans, "", null, null, this).executeTask();
            }
        }
    }

    @Override
    public void onMealClock(PlanMeal mealItem) {
        //判断是否打过卡
        if (mealItem.isIfClock()) {
            // An already clocked meal skips the upload and goes straight to its share dialog,
            // described by its recommended foods.
            ShareFragment2ImagePlanClockFragment shareFragment2ImageFragment = ShareFragment2ImagePlanClockFragment.newInstance(getArguments().getString("system_plan_id"), false, buildMealText(mealItem, true), mealItem.getMealType().toString(), mealItem.getMealImg());
            DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            shareFragment2ImageFragment.setLoadingFragment(PlanClock2ShareFragment.newInstance(planId, getArguments().getString("system_plan_id"), date.format(dateTimeFormatter), mealItem.getMealType().toString(), planName, position));
            shareFragment2ImageFragment.setDismissListener(this);
            shareFragment2ImageFragment.show(getChildFragmentManager(), null);
        } else {
            //计划是否已完成
            if (planStatus == DailyPlanDetail.STATUS_FINISHED) {
                showToast("计划已完成，不能打卡");
                return;
            }
            //确认时间
            if (LocalDate.now().isBefore(mealItem.getDate())) {
                showToast("只能给今日和之前的日子打卡");
                return;
            }

            //确认食物
            if (mealItem.getFids().size() == 0) {
                showToast("要至少选择一个食物才能打卡哦");
                return;
            }

            //选择图片
            PlanUploadImageFragment uploadImageFragment = new PlanUploadImageFragment();
            uploadImageFragment.show(getChildFragmentManager(), null);
            // Stores the meal for the type-7 upload handler in onParsed, which has no other way to
            // know which meal the photo belongs to.
            weightCard.setTag(R.id.common_data, mealItem);
        }
    }

    @Override
    public void onWeightRecorded(BigDecimal weight) {
        // Called from RecordPlanWeightFragment with the entered weight; the result comes back to
        // onParsed.
        new RecordPlanWeightReq(planId, date, weight, getFailSessionObserver2(), getLoadObserver2(), this).executeTask();
    }

    private static class RefreshDataReceiver extends BroadcastReceiver {
        /**
         * A weak reference keeps the registered receiver from holding the fragment in memory.
         */
        private WeakReference<DailyPlanFragment> fragmentRef;

        RefreshDataReceiver(DailyPlanFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DailyPlanFragment fragment = fragmentRef.get();
            fragment.onRefresh();
        }
    }

    private String buildWeightTitle() {
        // For example plan "减脂" on day 3 gives "减脂第3天体重打卡".
        return planName + "第" + position + "天体重打卡";
    }

    private String buildClockTitle(String name, int day, String type) {
        String mealType = "";
        StringBuilder sb = new StringBuilder();
        // The type is the meal type's string form passed through the share dialog; for example
        // "X", 3 and "LUNCH" give "X第3天 午餐", and an unknown type falls back to "打卡".
        switch (type) {
            case "LUNCH":
                mealType = "午餐";
                break;
            case "BREAKFAST":
                mealType = "早餐";
                break;
            case "DINNER":
                mealType = "晚餐";
                break;
            case "SNACK":
                mealType = "加餐";
                break;
            default:
                mealType = "打卡";
                break;
        }

        sb.append(name).append("第").append(day).append("天 ").append(mealType);
        return sb.toString();
    }

    private String buildWeightSummary() {
        UserInfoCfg infoCfg = new UserInfoCfg(getContext(), getAppManager().getUid());
        double dayWeight = (double) weightText.getTag(R.id.common_data);
        // Builds three lines: the stored current weight, today's weight and their difference, each
        // to one decimal. With a stored "60" and today 58.5 it gives 60.0kg, 58.5kg and 1.5kg. The
        // stored weight must be a numeric string, or parseDouble throws.
        return getResources().getString(R.string.login_ready_hint33) + "：" + String.format(Locale.CHINA, "%.1f", Double.parseDouble(infoCfg.getCurrentWeight())) + "kg"
                + "\n" + getResources().getString(R.string.tips46) + "：" + String.format(Locale.CHINA, "%.1f", dayWeight) + "kg"
                + "\n" + getResources().getString(R.string.total_lose_weight) + "：" + String.format(Locale.CHINA, "%.1f", Double.parseDouble(infoCfg.getCurrentWeight()) - dayWeight) + "kg" + "\n";
    }

    private String buildMealText(PlanMeal meal, boolean isRecommend) {
        return appendMealFoods(meal, new StringBuilder(), isRecommend);
    }

    private String appendMealFoods(PlanMeal meal, StringBuilder foodSb, boolean isRecommend) {
        List<PlanMealFood> planMealFoods;

        // Recommended mode keeps foods with a non-empty calId; the other mode keeps only foods
        // whose id is in the meal's fids, i.e. those actually chosen.
        if (isRecommend) {
            planMealFoods = new ArrayList<>();
            for (PlanMealFood item : meal.getFoods()) {
                if (!TextUtils.isEmpty(item.getCalId())) {
                    planMealFoods.add(item);
                }
            }
        } else {
            planMealFoods = new ArrayList<>();
            for (PlanMealFood item : meal.getFoods()) {
                if (meal.getFids().contains(item.getId())) {
                    planMealFoods.add(item);
                }
            }
        }

        // Each food becomes its name, weight and "克", comma-separated with none after the last,
        // e.g. foods A 150 and B 50 give "A150克,B50克".
        for (int i = 0; i < planMealFoods.size(); i++) {
            if (i == planMealFoods.size() - 1) {
                foodSb.append(planMealFoods.get(i).getName());
                foodSb.append(planMealFoods.get(i).getWeight());
                foodSb.append("克");
            } else {
                foodSb.append(planMealFoods.get(i).getName());
                foodSb.append(planMealFoods.get(i).getWeight());
                foodSb.append("克");
                foodSb.append(",");
            }
        }
        return foodSb.toString();
    }

    /**
     * 构造进度提示文字
     */
    private String buildProgressText(List<PlanMeal> meals, double progress, double lastProgress, boolean isRecommend) {
        StringBuilder sb = new StringBuilder();
        // lastProgress is the starting weight and progress today's weight, so 60.0 and 58.5 give
        // "60.0kg-58.5kg，累计减重3.0斤" followed by one line per clocked meal.
        sb.append(String.format(Locale.CHINA, "%.1f", lastProgress));
        sb.append("kg-");
        sb.append(String.format(Locale.CHINA, "%.1f", progress));
        sb.append("kg，累计减重");
        sb.append(String.format(Locale.CHINA, "%.1f", (lastProgress - progress) * 2));
        sb.append("斤\n");
        appendMealsText(meals, sb, isRecommend);
        return sb.toString();
    }

    /**
     * 构造今天吃的食物
     */
    private String buildMealsText(List<PlanMeal> meals, boolean isRecommend) {
        return appendMealsText(meals, new StringBuilder(), isRecommend);
    }

    /**
     * 构建食物数据文字
     */
    private String appendMealsText(List<PlanMeal> meals, StringBuilder mealSb, boolean isRecommend) {
        for (PlanMeal meal : meals) {
            // Only clocked meals with foods are listed; a meal type outside the four known ones
            // gets no label but still gets its foods, and each meal ends with a newline.
            if (meal.getFoods().size() > 0 && meal.isIfClock()) {
                StringBuilder temp = new StringBuilder();
                switch (meal.getMealType()) {
                    case LUNCH:
                        temp.append("午餐：");
                        break;
                    case BREAKFAST:
                        temp.append("早餐：");
                        break;
                    case DINNER:
                        temp.append("晚餐：");
                        break;
                    case SNACK:
                        temp.append("加餐：");
                        break;
                    default:
                        break;
                }
                appendMealFoods(meal, temp, isRecommend);
                temp.append("\n");
                mealSb.append(temp);
            }
        }

        return mealSb.toString();
    }
}
