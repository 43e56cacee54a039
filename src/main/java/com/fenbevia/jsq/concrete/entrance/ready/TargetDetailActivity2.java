/*
 * Shows a diet target screen with a pie chart of carbohydrate, protein and fat shares and text for
 * TDEE, BMI, basic calories and diet advice. initContent builds basicInfo from the stored user
 * config, binds the views, styles the chart and fires TargetDetailLevelReq. The response returns
 * to onParsed, which fills the views and draws the default sub-item. It also stores the sub-item
 * list and a TargetParams as tags on pieChart. Those tags are read when the user picks a custom
 * target, and the result from CalorieInputActivity redraws the chart and replaces the TargetParams
 * tag.
 */
package com.fenbevia.jsq.concrete.entrance.ready;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.UserInfo;
import com.fenbevia.jsq.concrete.base.bean.BasicBean;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.CompositionPercent;
import com.fenbevia.jsq.concrete.base.bean.InfoBean;
import com.fenbevia.jsq.concrete.base.bean.TargetLevelDetail;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;
import com.fenbevia.jsq.concrete.base.request.TargetDetailLevelReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.calorie.CalorieInputActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Activity that is its own click listener and request observer; state passes between callbacks
 * through the fields and two tags on pieChart.
 */
@Deprecated
@InitTitle(showBottomLine = false, getBackIcon = R.drawable.icon_back_white,
        getTitleBgColor = R.color.transparent)
public class TargetDetailActivity2 extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Matched in onActivityResult to tell the CalorieInputActivity result apart from other
     * results.
     */
    public static final int REQUEST_CALORIE_INPUT = 125;

    /**
     * 提供创建intent的静态方法
     */
    public static Intent createIntent(Context context, BasicInfoBean basicInfo){
        // Puts basicInfo under the key "bundle"; putExtra only compiles here because BasicInfoBean
        // is Serializable or Parcelable.
        Intent intent = new Intent(context, TargetDetailActivity2.class);
        intent.putExtra("bundle",basicInfo);
        return intent;
    }

    /**
     * 饼状图
     */
    private PieChart pieChart;

    /**
     * 饮食建议
     */
    private TextView suggestView;

    /**
     * 饮食建议追加
     */
    private TextView suggestAdditionView;

    /**
     * tdee
     */
    private TextView tdeeView;

    /**
     * 身体成分 bmi
     */
    private TextView bmiView;

    /**
     * 基础减肥
     */
    private TextView loseWeightView;

    /**
     * 标题
     */
    private TextView headerTitleView;

    /**
     * 运动等级
     */
    private int sportLevel;

    /**
     * 基础信息
     */
    private BasicInfoBean basicInfo;

    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * Formats with one decimal place and no forced leading zero, e.g. 1850.46 gives "1850.5" and
     * 0.5 gives ".5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.0");

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the chart and the stored TargetParams as they were.
        if(resultCode != RESULT_OK){
            return;
        }
        if (requestCode == REQUEST_CALORIE_INPUT) {
            if(data == null){
                return;
            }
            CompositionPercent compositionPercent = (CompositionPercent) data.getSerializableExtra("percent");
            // Missing calorie extra defaults to 0, which would show "0" in the chart center.
            int calorie = data.getIntExtra("caloric", 0);
            if (compositionPercent == null) {
                return;
            }
            // Slices go in the fixed order carb, protein, fat so they line up with the three
            // colors in setupPieData; %d needs integral percents, and %% prints a literal sign,
            // e.g. 50 gives "碳水50%".
            List<PieEntry> entries = new ArrayList<>(3);
            entries.add(new PieEntry(compositionPercent.getCarbohydratesPercent(), String.format(Locale.CHINA, "碳水%d%%", compositionPercent.getCarbohydratesPercent())));
            entries.add(new PieEntry(compositionPercent.getProteinPercent(), String.format(Locale.CHINA, "蛋白质%d%%", compositionPercent.getProteinPercent())));
            entries.add(new PieEntry(compositionPercent.getFatPercent(), String.format(Locale.CHINA, "脂肪%d%%", compositionPercent.getFatPercent())));
            // Center text puts the unit on a second line, e.g. 1500 gives "1500\n千卡".
            setupPieData(entries, String.valueOf(calorie + "\n" + "千卡"));
            // Only the common_data tag is replaced; the common_level sub-item list from the server
            // stays for the next custom pick.
            TargetParams targetParams = new TargetParams(basicInfo, calorie, compositionPercent.getCarbohydratesPercent(), compositionPercent.getFatPercent(), compositionPercent.getProteinPercent());
            pieChart.setTag(R.id.common_data, targetParams);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_target:
                // The common_level tag is set only in onParsed, so a tap before the response
                // arrives passes null sub-items to CalorieInputActivity.
                List<TargetSubItem> subItems = (List<TargetSubItem>) pieChart.getTag(R.id.common_level);
                Intent intent = CalorieInputActivity.createIntent(this, subItems);
                startActivityForResult(intent, REQUEST_CALORIE_INPUT);
                break;

            case R.id.common_next:
                startActivity(new Intent(this, BasicInfoActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same blue16 as the chart hole, so the status bar blends with the header.
        if (supportsStatusBarTint()) {
            setStatusBarColor(ContextCompat.getColor(this, R.color.blue16));
        }
    }

    @Override
    protected void initContent(@Nullable Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Config is scoped to the current uid, so every value below belongs to the logged-in user.
        final UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());

        SharedPreferences sharedPreferences = getSharedPreferences("sport_level", MODE_PRIVATE);
        // Reads key "level" from the "sport_level" preferences, defaulting to 0 when it was never
        // saved.
        sportLevel = sharedPreferences.getInt("level", 0);

        sportLevel = sharedPreferences.getInt("level", 0);

        // An empty initial weight becomes 0. The height and expected weight have no such
        // guard, so they must hold numeric strings or BigDecimal throws.
        BigDecimal initWeight = new BigDecimal(TextUtils.isEmpty(userInfoCfg.getCurrentWeight()) ? "0" : userInfoCfg.getCurrentWeight());
        // intValue drops the fraction, e.g. a stored height "170.8" becomes 170.
        int height = new BigDecimal(userInfoCfg.getHeight()).intValue();
        BasicBean basicBean = new BasicBean(userInfoCfg.getBirthday(), initWeight, height, userInfoCfg.getGender());

        // Plan type becomes the InfoBean target that selects the title text in the switch below.
        int target = userInfoCfg.getPlanType();
        InfoBean infoBean = new InfoBean(target, basicBean);

        BigDecimal expectWeight = new BigDecimal(userInfoCfg.getExpectWeight());
        basicInfo = new BasicInfoBean(expectWeight, infoBean);

        // On missing data it shows a toast and finishes before setContentView, so no views are
        // bound afterward.
        if (basicInfo == null || basicInfo.getInfoBean() == null || basicInfo.getInfoBean().getBasicBean() == null) {
            showToast("缺少参数");
            finish();
            return;
        }
        // Layout must be inflated before any findViewById below, or every lookup returns null.
        setContentView(R.layout.target_detail_layout2);

        suggestAdditionView = (TextView) findViewById(R.id.suggest_addition);

        tdeeView = (TextView) findViewById(R.id.tdee);
        bmiView = (TextView) findViewById(R.id.bmi);
        loseWeightView = (TextView) findViewById(R.id.lose_weight);

        TextView titleView = (TextView) findViewById(R.id.target_title_id);
        headerTitleView = (TextView) findViewById(R.id.common_header_title);
        headerTitleView.setTextColor(getResources().getColor(R.color.colorWhite));

        // Targets 1 and 3 hide the extra advice, and 2 hides the weight header; any other value
        // keeps the layout defaults.
        switch (basicInfo.getInfoBean().getTarget()) {
            case 3:
                titleView.setText(R.string.login_ready_hint23);
                headerTitleView.setText(getString(R.string.login_ready_hint11));
                suggestAdditionView.setVisibility(View.GONE);
                break;
            case 2:
                headerTitleView.setText(getString(R.string.login_ready_hint10));
                findViewById(R.id.weight_header_view).setVisibility(View.GONE);
                break;
            case 1:
                titleView.setText(R.string.login_ready_hint22);
                headerTitleView.setText(getString(R.string.login_ready_hint9));
                suggestAdditionView.setVisibility(View.GONE);
                break;
        }

        findViewById(R.id.custom_target).setOnClickListener(this);
        findViewById(R.id.common_next).setOnClickListener(this);

        TextView initWeightView = (TextView) findViewById(R.id.init_weight);
        TextView targetWeightView = (TextView) findViewById(R.id.target_weight);
        // %s prints the BigDecimal through toString, e.g. 65.5 gives "初始体重 65.5kg".
        initWeightView.setText(String.format("初始体重 %skg", basicInfo.getInfoBean().getBasicBean().getCurrentWeight()));
        targetWeightView.setText(String.format("目标体重 %skg", basicInfo.getExpectWeight()));
        pieChart = (PieChart) findViewById(R.id.pie_view);
        // Chart styling is applied before the request, so data from onParsed lands on a configured
        // chart.
        setupChart(pieChart);

        suggestView = (TextView) findViewById(R.id.common_suggest);

        // The activity is passed as both context and observer, so the response arrives in
        // onParsed.
        new TargetDetailLevelReq(basicInfo, this, this).executeTask();
    }

    @Override
    public void onParsed(Object response, int tag, MultiLoader<?> loader) {
        // Skips updating views once the activity is finishing or destroyed, since the response can
        // arrive late.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Tag 43 carries the TargetLevelDetail; the cast assumes the request pairs that tag with
        // that type.
        if (tag == 43) {
            TargetLevelDetail targetLevelDetail = (TargetLevelDetail) response;
            // A null advice clears the text instead of printing "null".
            suggestView.setText(targetLevelDetail.getDietaryAdvice() == null ? "" : targetLevelDetail.getDietaryAdvice());

            // TDEE passes through decimalFormat, e.g. 1850.46 shows as "1850.5" between the two
            // string resources.
            tdeeView.setText(getResources().getString(R.string.tdee_message) + " " + decimalFormat.format(targetLevelDetail.gettDEE()) + getResources().getString(R.string.k_calories));
            bmiView.setText("BMI " + targetLevelDetail.getBmi());
            loseWeightView.setText(getResources().getString(R.string.basic_lose) + " " + targetLevelDetail.getBasicCal() + getResources().getString(R.string.k_calories));

            // A null extended advice falls back to the login_ready_hint14 string.
            suggestAdditionView.setText(
                    targetLevelDetail.getDietaryAdviceExt() == null ?
                            getAppManager().getString(R.string.login_ready_hint14) :
                            targetLevelDetail.getDietaryAdviceExt());

            List<TargetSubItem> targetSubItemList = targetLevelDetail.getSubItems();
            TargetSubItem selectedItem = null;
            // Takes the first sub-item marked to show by default.
            for (TargetSubItem targetSubItem : targetSubItemList) {
                if (targetSubItem.isShowDefault()) {
                    selectedItem = targetSubItem;
                    break;
                }
            }
            // Falls back to the first sub-item when none is marked.
            if (selectedItem == null) {
                selectedItem = targetSubItemList.size() > 0 ? targetSubItemList.get(0) : null;
            }
            // An empty list returns here, so the text views are filled but the chart keeps no data
            // and neither tag is set.
            if (selectedItem == null) {
                return;
            }
            List<PieEntry> entries = new ArrayList<>(3);
            entries.add(new PieEntry(selectedItem.getCarbAdvicePct(), String.format(Locale.CHINA, "碳水%d%%", selectedItem.getCarbAdvicePct())));
            entries.add(new PieEntry(selectedItem.getProteinAdvicePct(), String.format(Locale.CHINA, "蛋白质%d%%", selectedItem.getProteinAdvicePct())));
            entries.add(new PieEntry(selectedItem.getFatAdvicePct(), String.format(Locale.CHINA, "脂肪%d%%", selectedItem.getFatAdvicePct())));
            // Unit falls back to "千卡" when empty, placed under the calorie number on a second
            // line.
            setupPieData(entries, targetLevelDetail.getCaloriesAdvice() +
                    "\n" + (TextUtils.isEmpty(targetLevelDetail.getUnit()) ? "千卡" : targetLevelDetail.getUnit()));

            // The full list is kept for onClick, while TargetParams records only the selected
            // item's split.
            pieChart.setTag(R.id.common_level, targetSubItemList);
            TargetParams targetParams = new TargetParams(basicInfo, targetLevelDetail.getCaloriesAdvice(), selectedItem.getCarbAdvicePct(), selectedItem.getFatAdvicePct(), selectedItem.getProteinAdvicePct());
            pieChart.setTag(R.id.common_data, targetParams);
        } else if (tag == 2012) {
            // Tag 2012 restarts the app at VipMainActivity; NEW_TASK with CLEAR_TASK empties the
            // back stack, including this screen.
            Intent vipIntent = new Intent(this, VipMainActivity.class);
            vipIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(vipIntent);
        }
    }

    /**
     * Styles the chart once without data, and the empty no-data text keeps the blank chart silent
     * until setupPieData runs.
     */
    protected void setupChart(PieChart chart) {
        chart.setNoDataText("");

        // Slice values are shown as percent of the total; entries 50, 30 and 20 sum to 100, so
        // they read unchanged.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawHoleEnabled(true);
        // Hole uses blue16 to match the status bar color set in onCreate.
        chart.setHoleColor(ContextCompat.getColor(chart.getContext(), R.color.blue16));

        chart.setCenterTextSize(17f);
        chart.setCenterTextColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        // Hole at 58 and the translucent circle at 61 leave a thin white ring three units wide
        // around the hole.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        // Animation starts at setup, before any data is set.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        l.setTextSize(13f);
        l.setFormSize(13f);
        // White legend text stays readable on the blue background.
        l.setTextColor(ContextCompat.getColor(getAppManager(), R.color.colorWhite));

        //不绘制扇区上的标签文字
        chart.setDrawEntryLabels(false);
    }

    /**
     * Replaces the chart data with the three macro slices and sets the center text to centerText.
     */
    protected void setupPieData(List<PieEntry> entries, String centerText) {
        // Empty label so the data set adds no name of its own to the legend.
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);

        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);

        // slice colors
        ArrayList<Integer> colors = new ArrayList<>();

        // Three colors are applied in entry order: carb, protein, fat.
        colors.add(ContextCompat.getColor(getAppManager(), R.color.pie_color5));
        colors.add(ContextCompat.getColor(getAppManager(), R.color.pie_color6));
        colors.add(ContextCompat.getColor(getAppManager(), R.color.pie_color7));
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter(new DecimalFormat("0.##")));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);
        pieChart.getLegend().setEnabled(true);
        // undo all highlights
        pieChart.highlightValues(null);
        // Requests a redraw with the new data set.
        pieChart.invalidate();

        //设置饼状图中间文字
        pieChart.setCenterText(centerText);
    }
}
