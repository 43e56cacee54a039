/*
 * Profile tab screen that shows the user's name and avatar, a red dot for weekly summaries, target
 * weight and plan goal, a macronutrient pie chart, VIP status and a grid of navigation buttons.
 * onResume fills the header from locally stored user info, then fires a user request whose result
 * arrives in onParsed and fills the counters, stats and VIP panel. Changing the avatar is a chain:
 * the avatar dialog's buttons lead to camera or gallery, then a crop, an image upload, and finally
 * an icon-update request. The avatar view's tag under R.id.avatar carries the pending file path
 * between these steps. Two local broadcast receivers, registered in onAttach and unregistered in
 * onDetach, refresh the stats or show the red dot from outside.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.UpdateIconReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.set.VipType;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.main.vip.probation.ProbationVipFragment;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.concrete.mine.vip.MessageActivity;
import com.fenbevia.jsq.concrete.mine.vip.MineMealActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

/**
 * Fragment for the "mine" page; it is its own click listener, request-result observer,
 * upload-dialog button listener and probation-VIP listener, so every async result and click comes
 * back through the methods below.
 */
@PageCodeProvider(getPageCode = "mine")
public class MineFragment2 extends LoadingFragment implements View.OnClickListener, OnParseObserver2<Object>,
        BaseUploadFragment.OnBtnClickListener, ProbationVipFragment.OnFinishFetchProbationVipListener{

    /**
     * A local broadcast with this action makes planUpdateReceiver redraw the target, weight and
     * pie chart from stored user info.
     */
    public static final String UPDATE_PLAN_ACTION = "tag_refresh_plan_tab";

    private ImageView avatarView, superVipIcon, intelVipIcon;
    private TextView nameText, recordDayText, recordCountText, recordIntegralText;
    private TextView vipTitleText, vipContentText;
    private View commonImageView, activationView;
    private TextView forwardText;
    private TextView targetText, weightText;

    /**
     * Keeps at most one decimal and drops a trailing zero, e.g. 60.00 shows as "60" and 62.50 as
     * "62.5".
     */
    private DecimalFormat weightFormat = new DecimalFormat("0.#");
    private PieChart pieChart;
    private View redPointView;

    private BroadcastReceiver planUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the broadcast while the fragment has no activity, so no view or config is
            // touched after it leaves its host.
            if (getActivity() == null || !isAdded()) return;
            refreshStats();
        }
    };

    /**
     * Listens for the "weeklySummary" action and only reveals the red dot; refreshHeader later
     * recomputes it from the stored count.
     */
    private BroadcastReceiver weeklySummaryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || !isAdded()) return;
            redPointView.setVisibility(View.VISIBLE);
        }
    };

    private void refreshHeader(){
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        nameText.setText(userInfoCfg.getName());
        // Any gender other than "F" gets the male placeholder while the avatar URL loads or if it
        // fails.
        ImageUtil.getInstance().loadImage(userInfoCfg.getAvatar(), userInfoCfg.getGender().equals("F") ? R.drawable.head_female_icon
                : R.drawable.head_male_icon, avatarView);
        AmountCfg amountCfg = new AmountCfg(getContext(), getAppManager().getUid());
        // The red dot depends only on the stored weekly summary count: 0 hides it with GONE, 1 or
        // more shows it.
        if (amountCfg.getWeeklySummaryCount() > 0) {
            redPointView.setVisibility(View.VISIBLE);
        }
        else{
            redPointView.setVisibility(View.GONE);
        }
    }

    private void refreshStats(){
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        try {
            // If the stored expected weight can't be parsed as a BigDecimal, the RuntimeException
            // branch shows the raw value without formatting.
            BigDecimal bigDecimal = new BigDecimal(userInfoCfg.getExpectWeight());
            weightText.setText("目标体重：" + weightFormat.format(bigDecimal.doubleValue()) + "kg");
        }
        catch (RuntimeException e) {
            weightText.setText("目标体重：" + userInfoCfg.getExpectWeight() + "kg");
        }
        // Only plan types 1 to 3 set a goal text; any other value leaves whatever the text view
        // showed before.
        switch (userInfoCfg.getPlanType()) {
            case 1:
                targetText.setText("目标：减脂");
                break;
            case 2:
                targetText.setText("目标：保持");
                break;
            case 3:
                targetText.setText("目标：增肌");
                break;
        }

        // Entry order matters: setPieData assigns colors in the same order, so carbs, protein and
        // fat get pie_color5, 6 and 7.
        List<PieEntry> entries = new ArrayList<>(3);
        // %d needs an integer percentage and %% prints a literal percent sign, e.g. 50 gives the
        // label "碳水50%".
        entries.add(new PieEntry(userInfoCfg.getCarbAdvicePct(), String.format(Locale.CHINA, "碳水%d%%", userInfoCfg.getCarbAdvicePct())));
        entries.add(new PieEntry(userInfoCfg.getProteinAdvicePct(), String.format(Locale.CHINA, "蛋白质%d%%", userInfoCfg.getProteinAdvicePct())));
        entries.add(new PieEntry(userInfoCfg.getFatAdvicePct(), String.format(Locale.CHINA, "脂肪%d%%", userInfoCfg.getFatAdvicePct())));
        // Center text is calories over unit on two lines; an empty unit falls back to 千卡, e.g.
        // 1800 gives "1800\n千卡".
        setPieData(entries, userInfoCfg.getCaloriesAdvice() + "\n" + (TextUtils.isEmpty(userInfoCfg.getUnit()) ? "千卡" : userInfoCfg.getUnit()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, gallery or crop results end here, leaving the avatar and its tag
        // unchanged.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode){
            case 100:
                //拍照
                Object imgPathObj = avatarView.getTag(R.id.avatar);
                // The photo path was stored on the avatar tag by takePhoto before the camera
                // started; the camera result intent itself is not read.
                if(imgPathObj == null) return;

                File imageFile = new File(imgPathObj.toString());
                // A missing or empty file means the camera wrote nothing, so no crop is started.
                if(!imageFile.exists() || imageFile.length() < 1L){
                    return;
                }

                // nanoTime makes each crop output name unique; the tag now points at the crop
                // output so case 1010 can find it.
                String destPath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                avatarView.setTag(R.id.avatar, destPath);

                // Request code 1010 brings the crop result back into this method's last case.
                AppUtil.cropImage(getActivity(), imageFile, new File(destPath), 1010);
                break;
            case 101:
                //相册
                if(null == data) return;
                Uri uri = data.getData();
                if(null == uri) return;

                // Gallery results give a content URI, which is turned into a file path before the
                // same existence and size check as the camera case.
                String realPath = AppUtil.getPathFromUri(getContext(), uri);
                File picFile = new File(realPath);
                if(!picFile.exists() || picFile.length() < 1L){
                    return;
                }

                destPath = AppUtil.getImageCacheDir().concat("avatar" + System.nanoTime());
                avatarView.setTag(R.id.avatar, destPath);
                AppUtil.cropImage(getActivity(), picFile, new File(destPath), 1010);
                break;
            case 1010:
                //裁剪完成
                String filePath = avatarView.getTag(R.id.avatar) == null ? "" : avatarView.getTag(R.id.avatar).toString();
                // This fragment is the observer, so the uploaded file's FileTask result comes back
                // to onParsed under code 7.
                UploadImgReq uploadImgReq = new UploadImgReq(
                        filePath, getFailSessionObserver2(), this, getLoadObserver2());
                uploadImgReq.executeTask();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both receivers are registered here and removed in onDetach, so they live exactly as long
        // as the attachment.
        LocalBroadcastManager.getInstance(context).registerReceiver(weeklySummaryReceiver,
                new IntentFilter("weeklySummary"));
        LocalBroadcastManager.getInstance(context).registerReceiver(planUpdateReceiver,
                new IntentFilter(UPDATE_PLAN_ACTION));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vip_layout:
                //vip详情
                logEvent("my_page", "click_vipcenter");
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html")));
                break;

            case R.id.common_edit:
                //修改信息
                startActivity(new Intent(getContext(), MineArchivesActivity.class));
                break;

            case R.id.common_layout_id0:
                //我的积分
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/my-score/my-score.html")));
                break;

            case R.id.edit_plan:
                startActivity(new Intent(v.getContext(), BasicInfoActivity.class));
                break;

            case R.id.btn_id_0:
                //体重记录
                startActivity(new Intent(v.getContext(), MineWeightActivity.class));
                break;

            case R.id.btn_id_1:
                //饮食计划
                if(new VipCfg(getAppManager(), getAppManager().getUid()).getVip() > 0
                        && new VipCfg(getAppManager(), getAppManager().getUid()).getVip() != 4){
                    startActivity(MyMealPlanActivity.createIntent(v.getContext(), LocalDate.now()));
                    return;
                }

                TryVipFragment tryVipFragment = TryVipFragment.newInstance(getAppManager().getString(R.string.active_hint19));
                tryVipFragment.show(getChildFragmentManager(), null);
                break;

            case R.id.btn_id_2:
                //饮食记录
                logOpCode("goto_shoot_food_record");
                startActivity(new Intent(getContext(), MineMealActivity.class));
                break;

            case R.id.btn_id_3:
                //消息
                startActivity(new Intent(getContext(), MessageActivity.class));
                // INVISIBLE hides the dot but keeps its layout space, unlike the GONE used in
                // refreshHeader.
                redPointView.setVisibility(View.INVISIBLE);
                break;

            case R.id.btn_id_4:
                //我要反馈
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;

            case R.id.btn_id_5:
                //关于我们
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/about/about.html")));
                break;

            case R.id.btn_id_6:
                //设置
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;

            case R.id.btn_id_7:
                //分享应用
                ShareAppFragment shareAppFragment = new ShareAppFragment();
                shareAppFragment.show(getChildFragmentManager(), null);
                break;

            case R.id.user_icon:
                //头像
                UploadAvatarFragment uploadAvatarFragment = new UploadAvatarFragment();
                uploadAvatarFragment.show(getChildFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registrations in onAttach.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(weeklySummaryReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(planUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header shows cached values at once; UserReq then refreshes counters, stats and VIP state
        // through onParsed code 14.
        refreshHeader();
        UserReq userReq = new UserReq(this);
        userReq.executeTask();
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickImageFromGallery() throws PermissionMissingException {
        // If a permission is missing, ensurePermissions throws and the picker is never started;
        // 101 matches the annotation and the onActivityResult case.
        ensurePermissions(101, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        });
        //选择相册获取照片
        Intent getPhotoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(getPhotoIntent, 101);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        ensurePermissions(100, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});

        // The path is made and stored on the avatar tag before launching, because onActivityResult
        // case 100 finds the photo only through that tag.
        String destPath = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "%d.jpg", System.nanoTime()));
        avatarView.setTag(R.id.avatar, destPath);

        //调用照相机拍照
        Intent getImageByCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image to destPath instead of returning a
        // thumbnail.
        getImageByCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(getImageByCameraIntent, new File(destPath)));
        startActivityForResult(getImageByCameraIntent, 100);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mine_layout, container, false);
        superVipIcon = contentView.findViewById(R.id.super_vip_icon);
        intelVipIcon = contentView.findViewById(R.id.intel_vip_icon);
        vipTitleText = contentView.findViewById(R.id.vip_title);
        vipContentText = contentView.findViewById(R.id.vip_content);
        commonImageView = contentView.findViewById(R.id.common_image_view_id);
        activationView = contentView.findViewById(R.id.activation);
        forwardText = contentView.findViewById(R.id.common_forward);
        avatarView = contentView.findViewById(R.id.user_icon);
        nameText = contentView.findViewById(R.id.name);
        recordCountText = contentView.findViewById(R.id.record_count);
        recordDayText = contentView.findViewById(R.id.record_day);
        recordIntegralText = contentView.findViewById(R.id.record_integral);
        targetText = contentView.findViewById(R.id.common_target);
        weightText = contentView.findViewById(R.id.common_weight);
        pieChart = contentView.findViewById(R.id.pie_view);
        // Styling is applied once here before any data; refreshStats later only swaps data and
        // center text.
        setupPieChart(pieChart);
        redPointView = contentView.findViewById(R.id.red_point);

        // Every clickable view routes to onClick, which switches on the view id.
        avatarView.setOnClickListener(this);
        contentView.findViewById(R.id.common_edit).setOnClickListener(this);
        contentView.findViewById(R.id.common_layout_id0).setOnClickListener(this);
        contentView.findViewById(R.id.vip_layout).setOnClickListener(this);
        contentView.findViewById(R.id.edit_plan).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_0).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_1).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_2).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_3).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_4).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_5).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_6).setOnClickListener(this);
        contentView.findViewById(R.id.btn_id_7).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onBtnClick(int id) {
        switch (id){
            // btn_id_0 starts the camera and btn_id_2 the gallery; a missing permission is shown
            // as a toast and nothing is launched.
            case R.id.btn_id_0:
                try {
                    takePhoto();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.btn_id_2:
                try {
                    pickImageFromGallery();
                } catch (PermissionMissingException e) {
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onProbationDismissed() {
        // Opens today's meal plan once the probation VIP flow reports it was dismissed.
        startActivity(MyMealPlanActivity.createIntent(getContext(), LocalDate.now()));
    }

    @Override
    public void onParsed(Object content, int code, MultiLoader<?> loader) {
        // Results can arrive after the fragment left its activity; they are dropped then.
        if (getActivity() == null || !isAdded()) return;
        switch (code){
            case 7:
                //获取上传图片路径
                final FileTask fileTask = (FileTask) content;
                if(null == fileTask) return;

                // Shows the uploaded image at once, before the server confirms the new avatar URL.
                ImageUtil.getInstance().loadImage(fileTask.getUrl(), new UserInfoCfg(getAppManager(), getAppManager().getUid())
                        .getGender().equals("F") ? R.drawable.head_female_icon
                        : R.drawable.head_male_icon, avatarView);

                //更新头像地址
                UpdateIconReq updateIconReq = new UpdateIconReq(fileTask.getUrl(),
                        getFailSessionObserver2(), getLoadObserver2(), this);
                updateIconReq.executeTask();
                break;

            case 16:
                showToast("头像更新成功");
                break;

            case 14:
                final User user = (User)content;
                if(null == user) return;

                recordDayText.setText(String.valueOf(user.getCalRecordDays()));
                recordCountText.setText(String.valueOf(user.getCalRecordCount()));
                recordIntegralText.setText(String.valueOf(user.getScore()));
                // Keeps the raw score on the view under R.id.common_data so it can be read back
                // later.
                recordIntegralText.setTag(R.id.common_data, user.getScore());
                refreshStats();

                final VipCfg vipCfg = new VipCfg(getContext(), getAppManager().getUid());
                // The VIP value is read on a worker thread, and all view changes are posted back
                // to the UI thread through commonImageView.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final int vip = vipCfg.getVip();
                        final boolean superVip = VipType.contains(vip, 2);
                        final boolean intelVip = VipType.contains(vip, 4);
                        final boolean basicVip = VipType.contains(vip, 1);
                        commonImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have lost its activity between the request and
                                // this posted runnable.
                                if (getActivity() == null) return;
                                superVipIcon.setImageResource(superVip ? R.drawable.ico_supervip_mine : R.drawable.ico_supervip_no_mine);
                                intelVipIcon.setImageResource(intelVip ? R.drawable.ico_aivip_mine : R.drawable.ico_aivip_no_mine);

                                // Hidden only for a VIP above 0, not 4, and not basic;
                                // activationView always takes the opposite state, e.g. vip 0 shows
                                // commonImageView and stops at the return below.
                                commonImageView.setVisibility(vip > 0 && vip != 4 && !basicVip ? View.GONE : View.VISIBLE);
                                activationView.setVisibility(commonImageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                                if(activationView.getVisibility() != View.VISIBLE) return;
                                // Super VIP wins over intel VIP; if neither applies, the title,
                                // content and forward texts keep their previous values.
                                if (superVip) {
                                    vipTitleText.setText(getAppManager().getString(R.string.mine_tab_hint79));
                                    vipContentText.setText(vipCfg.getVipEndDate() + "到期");
                                    forwardText.setText(getAppManager().getString(R.string.mine_tab_hint78));
                                } else if (intelVip) {
                                    vipTitleText.setText(getAppManager().getString(R.string.mine_tab_hint80));
                                    vipContentText.setText(getAppManager().getString(R.string.mine_tab_hint81));
                                    forwardText.setText(getAppManager().getString(R.string.mine_tab_hint78));
                                }
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    protected void setupPieChart(PieChart pieChart) {
        pieChart.setNoDataText("");
        // Percent values make slices proportional to their share of the total, so the three
        // percentages needn't add up to 100.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setCenterTextColor(ContextCompat.getColor(pieChart.getContext(), R.color.common_text_color));
        pieChart.setCenterTextSize(18f);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // A translucent ring is drawn between radius 58 (the white hole) and 61.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // The 1400 ms entry animation is started here, before setPieData supplies any entries.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setTextSize(13f);
        l.setFormSize(13f);
        l.setTextColor(ContextCompat.getColor(getAppManager(), R.color.common_text_color));
        // Slice labels are off, so category names appear only in the vertical legend at the top
        // right, outside the chart.
        pieChart.setDrawEntryLabels(false);
    }

    protected void setPieData(List<PieEntry> entries, String centerText) {
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        // Values aren't drawn on slices; the formatter and value text settings below apply only if
        // values are shown.
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getAppManager(), R.color.pie_color5));
        colors.add(ContextCompat.getColor(getAppManager(), R.color.pie_color6));
        colors.add(ContextCompat.getColor(getAppManager(), R.color.pie_color7));
        // Colors are applied to entries in list order and repeat if there are more entries than
        // colors.
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(new DecimalFormat("0.##")));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.getLegend().setEnabled(true);
        // Clears any slice selected by a tap before the new data shows; invalidate then redraws
        // with the new data.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        pieChart.setCenterText(centerText);
    }
}
