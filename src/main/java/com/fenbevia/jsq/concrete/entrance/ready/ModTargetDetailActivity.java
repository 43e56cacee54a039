/*
 * Shows a body-target summary from a BasicInfoBean passed in the intent, and fills BMI,
 * metabolism, calorie lines and a three-slice macro pie chart from request results. initContent
 * checks the bean, binds the views, shows the weights and default scheme, then starts one of two
 * detail requests. onParsed receives their results through OnParseObserver2 and updates both the
 * views and the shared basicInfoBean. The bean, the target field and the TargetParams stored as
 * the pie chart's tag are the state these handlers share. Customizing goes through
 * TargetSettingActivity and returns in onActivityResult, which redraws the pie and submits
 * BasicInfoReq2.
 */
package com.fenbevia.jsq.concrete.entrance.ready;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.CompositionPercent;
import com.fenbevia.jsq.concrete.base.bean.TargetLevelDetail;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.base.request.GetTargetDetilReq;
import com.fenbevia.jsq.concrete.base.request.TargetDetailLevelReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.main.dietary.common.CommonBodyDataActivity;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.LogUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

/**
 * 目标详情界面
 */
@InitTitle(getTitle = R.string.mine_tab_hint108)
public class ModTargetDetailActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Request code used when opening TargetSettingActivity; onActivityResult only handles results
     * carrying this code.
     */
    public static final int REQUEST_TARGET = 125;

    /**
     * Working copy of the user's target data; initContent, onParsed and onActivityResult each
     * replace or mutate it, and it is passed on to TargetSettingActivity and into every
     * TargetParams.
     */
    private BasicInfoBean basicInfoBean;
    private PieChart pieChart;

    private TextView targetText;
    private TextView bmiText;
    private TextView sportFactorText;
    private TextView basalMetabolismText;
    private TextView dailyConsumeText;
    private TextView weightStartText;
    private TextView weightEndText;
    private TextView differenceText;
    private TextView weeklyTargetText;
    private TextView nutriPlanText;
    private TextView heatGapText;
    private TextView heatBudgetText;
    private TextView nextButton;

    /**
     * One decimal place with no forced leading zero, e.g. 65 becomes "65.0" and 0.5 becomes ".5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.0");

    /**
     * Plan type mirrored from the bean or from a response; showTarget maps 1, 2 and 3 to a label,
     * and 2 also hides both calorie lines.
     */
    private int target;

    /**
     * Handles the edited bean from TargetSettingActivity, read from the "param" extra; a cancelled
     * result, a missing intent or a missing bean leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        if (requestCode == REQUEST_TARGET) {
            if (data == null) return;
            BasicInfoBean modifiedBean = (BasicInfoBean) data.getSerializableExtra("param");
            if (modifiedBean == null) return;
            // The returned bean replaces the current one, so later taps on customize start from
            // the edited values.
            basicInfoBean = modifiedBean;

            // 目标类型为2时同时隐藏热量缺口和热量预算
            target = modifiedBean.getInfoBean().getTarget();
            heatGapText.setVisibility(target == 2 ? View.GONE : View.VISIBLE);
            heatBudgetText.setVisibility(target != 2 ? View.VISIBLE : View.GONE);

            LogUtil.log("modifiedBean.getNutritionScheme(): " + modifiedBean.getNutritionScheme());
            CompositionPercent indicatorPercent = modifiedBean.getPercent();

            // Slices are added in carb, protein, fat order, which matches the colour order set in
            // setPieData.
            List<PieEntry> pieEntries = new ArrayList<>(3);
            int carbohydrates = indicatorPercent.getCarbohydratesPercent();
            pieEntries.add(new PieEntry(carbohydrates, String.format(Locale.CHINA, "碳水%d%%", carbohydrates)));
            int protein = indicatorPercent.getProteinPercent();
            pieEntries.add(new PieEntry(protein, String.format(Locale.CHINA, "蛋白质%d%%", protein)));
            int fat = indicatorPercent.getFatPercent();
            pieEntries.add(new PieEntry(fat, String.format(Locale.CHINA, "脂肪%d%%", fat)));

            setPieData(pieEntries, modifiedBean.getCalorie() + "\n" + "千卡");

            // 需求参数
            TargetParams targetParams = new TargetParams(modifiedBean, modifiedBean.getCalorie(),
                    indicatorPercent.getCarbohydratesPercent(), indicatorPercent.getFatPercent(), indicatorPercent.getProteinPercent());
            // The params are kept on the chart as a tag so other code reading R.id.common_data
            // sees the latest submitted values.
            pieChart.setTag(R.id.common_data, targetParams);
            new BasicInfoReq2(targetParams, this, this, this).executeTask();
        }
    }

    /**
     * Dispatches the two buttons: customize opens the settings screen for a result, next leaves
     * this screen by one of three routes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_customize: {
                Intent intent = TargetSettingActivity.createIntent(this, basicInfoBean);
                startActivityForResult(intent, REQUEST_TARGET);
                break;
            }
            case R.id.common_next: {
                // The routes are checked in priority order: a non-empty "edit" extra wins, then a
                // non-empty "edit_and_start_plan" preference, else the plan home screen.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("edit"))) {
                    Intent intent = new Intent(this, BasicInfoActivity.class);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(getSharedPreferences("system_plan_id", Context.MODE_PRIVATE).getString("edit_and_start_plan", ""))) {
                    Intent intent = new Intent(this, CommonBodyDataActivity.class);
                    startActivity(intent);
                } else {
                    // The "tag_to_plan" broadcast is posted 500 ms later, so it is sent after the
                    // startActivity call below has run.
                    new Handler(getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LocalBroadcastManager.getInstance(ModTargetDetailActivity.this).sendBroadcast(new Intent("tag_to_plan"));
                        }
                    }, 500);
                    // CLEAR_TOP makes VipMainActivity come to the front and removes activities
                    // above it in the task when it is already running.
                    Intent intent = VipMainActivity.newIntent(this, LocalDate.now()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Builds the screen once; the intent must carry a "bundle" bean with both an info bean and a
     * basic bean, otherwise a toast is shown and the activity finishes before any view is set.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        basicInfoBean = (BasicInfoBean) getIntent().getSerializableExtra("bundle");
        if (basicInfoBean == null
                || (basicInfoBean.getInfoBean() == null)
                || (basicInfoBean.getInfoBean().getBasicBean() == null)) {
            showToast("缺少参数");
            finish();
            return;
        }

        setContentView(R.layout.target_detail_layout3);
        findViewById(R.id.common_customize).setOnClickListener(this);
        nextButton = findViewById(R.id.common_next);
        nextButton.setOnClickListener(this);

        // In edit mode the next button reads as a modify action, matching the BasicInfoActivity
        // route in onClick.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("edit"))) {
            nextButton.setText(getResources().getString(R.string.common_modify));
        }

        targetText = findViewById(R.id.common_target);

        bmiText = findViewById(R.id.bmi);
        sportFactorText = findViewById(R.id.sport_factor);
        basalMetabolismText = findViewById(R.id.basal_metabolism);
        dailyConsumeText = findViewById(R.id.daily_consume);

        weightStartText = findViewById(R.id.weight_start);
        weightEndText = findViewById(R.id.weight_end);
        differenceText = findViewById(R.id.common_difference);
        weeklyTargetText = findViewById(R.id.weekly_target);
        nutriPlanText = findViewById(R.id.nutri_plan);
        heatGapText = findViewById(R.id.quantity_heat_gap);
        heatBudgetText = findViewById(R.id.quantity_heat_budget);

        target = basicInfoBean.getInfoBean().getTarget();
        showTarget();

        BigDecimal currentWeight = basicInfoBean.getInfoBean().getBasicBean().getCurrentWeight();
        BigDecimal expectWeight = basicInfoBean.getExpectWeight();

        weightStartText.setText(decimalFormat.format(currentWeight.doubleValue()));
        weightEndText.setText(decimalFormat.format(expectWeight.doubleValue()));
        // Difference is expected minus current, rounded HALF_UP to one decimal: 70.0 current and
        // 65.0 expected give -5.0, shown as "-5.0kg"; a raw -4.75 becomes -4.8.
        BigDecimal difference = expectWeight.subtract(currentWeight).setScale(1, RoundingMode.HALF_UP);
        differenceText.setText(decimalFormat.format(difference.doubleValue()).concat("kg"));
        LogUtil.log("planType: " + target);
        weeklyTargetText.setText(String.format(Locale.CHINA, "每周目标：%s", JSQUtil.getWeightChangeDescription(target, basicInfoBean.getWeeklyTarget())));
        // Mid percentages and scheme 2 are provisional defaults; the chosen sub-item in onParsed
        // overwrites the percentages, and event 56 overwrites the scheme.
        basicInfoBean.setPercent(CompositionPercent.fetchMidPercent());
        basicInfoBean.setNutritionScheme(2);
        nutriPlanText.setText(String.format(Locale.CHINA, "营养方案：%s", JSQUtil.getCarbTypeName(basicInfoBean.getNutritionScheme())));
        heatGapText.setText(String.format(Locale.CHINA, "热量缺口：%s%s", JSQUtil.getCalorieGap(basicInfoBean.getWeeklyTarget()), "千卡"));

        pieChart = findViewById(R.id.pie_view);
        setupPieChart(pieChart);
        // An empty or absent "sportLevelActivity" extra selects GetTargetDetilReq; any non-empty
        // value sends the bean itself through TargetDetailLevelReq.
        if (TextUtils.isEmpty(getIntent().getStringExtra("sportLevelActivity"))) {
            new GetTargetDetilReq(this).executeTask();
        } else {
            new TargetDetailLevelReq(basicInfoBean, this, this).executeTask();
        }
    }

    /**
     * Receives every request result on this screen, told apart by the event code; the casts assume
     * events 43 and 56 deliver a TargetLevelDetail.
     */
    @Override
    public void onParsed(Object result, int events, MultiLoader<?> loader) {

        // Results can arrive after the screen has closed, so views are not touched then.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (events == 43) {
            TargetLevelDetail data = (TargetLevelDetail) result;
            dailyConsumeText.setText(String.format("%s %s%s", getResources().getString(R.string.tdee_message), decimalFormat.format(data.gettDEE()), getResources().getString(R.string.k_calories)));
            bmiText.setText(String.format("BMI %s", data.getBmi()));
            basalMetabolismText.setText(String.format(Locale.CHINA, "%s %d%s", getResources().getString(R.string.basic_lose), data.getBasicCal(), getResources().getString(R.string.k_calories)));
            sportFactorText.setText("运动系数 " + data.getSportFactor());
            heatBudgetText.setText(String.format(Locale.CHINA, "热量预算：%s%s",
                    decimalFormat.format(JSQUtil.computeCalorieBudget(target, basicInfoBean.getWeeklyTarget(), data.gettDEE())), "千卡"));

            List<TargetSubItem> subItems = data.getSubItems();

            // Picks the first sub-item flagged as default, falling back to the first item; with an
            // empty list the method returns after the text lines are already updated and the pie
            // keeps its old data.
            TargetSubItem selectedItem = null;
            for (TargetSubItem subItem : subItems) {
                if (subItem.isShowDefault()) {
                    selectedItem = subItem;
                    break;
                }
            }

            if (selectedItem == null) {
                if (subItems.size() > 0) {
                    selectedItem = subItems.get(0);
                }
            }

            if (selectedItem == null) {
                return;
            }

            List<PieEntry> pieEntries = new ArrayList<>(3);
            pieEntries.add(new PieEntry(selectedItem.getCarbAdvicePct(), String.format(Locale.CHINA, "碳水%d%%", selectedItem.getCarbAdvicePct())));
            pieEntries.add(new PieEntry(selectedItem.getProteinAdvicePct(), String.format(Locale.CHINA, "蛋白质%d%%", selectedItem.getProteinAdvicePct())));
            pieEntries.add(new PieEntry(selectedItem.getFatAdvicePct(), String.format(Locale.CHINA, "脂肪%d%%", selectedItem.getFatAdvicePct())));
            // CompositionPercent takes protein, fat, carb in that order, unlike the pie entries
            // and TargetParams.
            CompositionPercent percent = new CompositionPercent(selectedItem.getProteinAdvicePct(), selectedItem.getFatAdvicePct(), selectedItem.getCarbAdvicePct());
            basicInfoBean.setPercent(percent);
            basicInfoBean.setCalorie(data.getCaloriesAdvice());
            // The centre text is the advised calories over the response unit, falling back to "千卡"
            // when the unit is empty, e.g. "1800\n千卡".
            setPieData(pieEntries, data.getCaloriesAdvice() + "\n" + (TextUtils.isEmpty(data.getUnit()) ? "千卡" : data.getUnit()));

            TargetParams targetParams = new TargetParams(basicInfoBean, data.getCaloriesAdvice(),
                    selectedItem.getCarbAdvicePct(), selectedItem.getFatAdvicePct(), selectedItem.getProteinAdvicePct());
            pieChart.setTag(R.id.common_data, targetParams);
            // Only event 43 submits BasicInfoReq2 right away; event 56 below just stores the
            // params on the chart tag.
            new BasicInfoReq2(targetParams, this, this, this).executeTask();
        } else if (events == 56) {
            TargetLevelDetail data = (TargetLevelDetail) result;
            // Event 56 carries the plan type, weekly target and scheme, so the bean, the target
            // field and the label are all refreshed before the shared fields are shown.
            basicInfoBean.getInfoBean().setTarget(data.getPlanType());
            target = data.getPlanType();
            showTarget();
            dailyConsumeText.setText(String.format("%s %s%s", getResources().getString(R.string.tdee_message), decimalFormat.format(data.gettDEE()), getResources().getString(R.string.k_calories)));
            bmiText.setText(String.format("BMI %s", data.getBmi()));
            basalMetabolismText.setText(String.format(Locale.CHINA, "%s %d%s", getResources().getString(R.string.basic_lose), data.getBasicCal(), getResources().getString(R.string.k_calories)));
            sportFactorText.setText("运动系数 " + data.getSportFactor());

            weeklyTargetText.setText(String.format(Locale.CHINA, "每周目标：%s", JSQUtil.getWeightChangeDescription(target, data.getWeekTarget())));
            nutriPlanText.setText(String.format(Locale.CHINA, "营养方案：%s", JSQUtil.getCarbTypeName(data.getNutritionScheme())));
            heatGapText.setText(String.format(Locale.CHINA, "热量缺口：%s%s", JSQUtil.getCalorieGap(data.getWeekTarget()), "千卡"));
            // The budget uses the response's weekly target and TDEE, not the bean's, since the
            // bean is updated only afterwards.
            heatBudgetText.setText(String.format(Locale.CHINA, "热量预算：%s%s",
                    decimalFormat.format(JSQUtil.computeCalorieBudget(target, data.getWeekTarget(), data.gettDEE())), "千卡"));

            basicInfoBean.setWeeklyTarget(data.getWeekTarget());
            LogUtil.log("getWeekTarget: " + data.getWeekTarget());
            basicInfoBean.setNutritionScheme(data.getNutritionScheme());

            List<TargetSubItem> subItems = data.getSubItems();

            TargetSubItem selectedItem = null;
            for (TargetSubItem subItem : subItems) {
                if (subItem.isShowDefault()) {
                    selectedItem = subItem;
                    break;
                }
            }

            if (selectedItem == null) {
                if (subItems.size() > 0) {
                    selectedItem = subItems.get(0);
                }
            }

            if (selectedItem == null) {
                return;
            }

            List<PieEntry> pieEntries = new ArrayList<>(3);
            pieEntries.add(new PieEntry(selectedItem.getCarbAdvicePct(), String.format(Locale.CHINA, "碳水%d%%", selectedItem.getCarbAdvicePct())));
            pieEntries.add(new PieEntry(selectedItem.getProteinAdvicePct(), String.format(Locale.CHINA, "蛋白质%d%%", selectedItem.getProteinAdvicePct())));
            pieEntries.add(new PieEntry(selectedItem.getFatAdvicePct(), String.format(Locale.CHINA, "脂肪%d%%", selectedItem.getFatAdvicePct())));
            CompositionPercent percent = new CompositionPercent(selectedItem.getProteinAdvicePct(), selectedItem.getFatAdvicePct(), selectedItem.getCarbAdvicePct());
            basicInfoBean.setPercent(percent);
            basicInfoBean.setCalorie(data.getCaloriesAdvice());
            setPieData(pieEntries, data.getCaloriesAdvice() + "\n" + (TextUtils.isEmpty(data.getUnit()) ? "千卡" : data.getUnit()));

            pieChart.setTag(R.id.common_data, new TargetParams(
                    basicInfoBean, data.getCaloriesAdvice(), selectedItem.getCarbAdvicePct(), selectedItem.getFatAdvicePct(), selectedItem.getProteinAdvicePct()));

        } else if (events == 2012) {
            // Event 2012 confirms a save, then both the target detail and the user data are
            // requested again so the screen reloads.
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
            new GetTargetDetilReq(this).executeTask();
            new UserReq(this).executeTask();
        }
    }

    /**
     * Sets fixed chart styling once; the data comes later from setPieData.
     */
    protected void setupPieChart(PieChart mChart) {

        mChart.setNoDataText("");
        // Percent mode makes each slice its share of the total, so the three percentages need not
        // add up to exactly 100.
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setExtraOffsets(5, 10, 5, 5);
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColor(ContextCompat.getColor(mChart.getContext(), R.color.colorWhite));

        mChart.setCenterTextSize(17);
        mChart.setCenterTextColor(Color.BLACK);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        // Hole at 58 percent and translucent ring at 61 percent leave a thin ring around the
        // centre text.
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(true);
        mChart.setHighlightPerTapEnabled(true);
        mChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setTextSize(13f);
        l.setFormSize(13f);
        // Entry labels and values are hidden on the slices, so the legend on the top right is
        // where the "碳水%d%%" style labels appear.
        l.setTextColor(ContextCompat.getColor(getAppManager(), R.color.blue16));

        mChart.setDrawEntryLabels(false);
    }

    /**
     * Replaces the chart data with the given slices and sets the centre text; the three colours
     * are applied in entry order, carb, protein, fat.
     */
    protected void setPieData(List<PieEntry> pieEntries, String centerText) {

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();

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
        // Clears any slice highlighted by a tap on the previous data before redrawing.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        pieChart.setCenterText(centerText);
    }

    /**
     * @param context 上下文
     * @param bean    参数信息
     * @param sportLevelFlag 非空时按运动等级请求目标详情
     */
    public static Intent newIntent(Context context, BasicInfoBean bean, String sportLevelFlag) {
        // The extra keys here must match those read in initContent; a null flag reads back as
        // empty and selects GetTargetDetilReq.
        Intent intent = new Intent(context, ModTargetDetailActivity.class);
        intent.putExtra("sportLevelActivity", sportLevelFlag);
        intent.putExtra("bundle", bean);
        return intent;
    }

    /** Shows the goal text and the calorie lines for the current target. */
    private void showTarget() {
        // Targets other than 1, 2 and 3 leave the goal text as it was.
        switch (target) {
            case 1:
                targetText.setText(R.string.login_ready_hint35);
                break;
            case 2:
                targetText.setText(R.string.login_ready_hint37);
                break;
            case 3:
                targetText.setText(R.string.login_ready_hint36);
                break;
        }

        // 目标类型为2时同时隐藏热量缺口和热量预算
        heatGapText.setVisibility(target == 2 ? View.GONE : View.VISIBLE);
        heatBudgetText.setVisibility(target != 2 ? View.VISIBLE : View.GONE);
    }
}
