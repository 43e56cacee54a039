/*
 * Shows a calorie and macronutrient plan as a donut chart beside energy, BMI and advice texts, and
 * lets the user accept it or enter a custom one. initContent validates the BasicInfoBean from the
 * intent, binds the views and starts a TargetDetailLevelReq, and onParsed fills the texts and
 * chart from the returned TargetLevelDetail. The chart view doubles as shared state. Its tag under
 * common_level holds the sub-items handed to the custom-input screen, and its tag under
 * common_data holds the TargetParams that the next button submits through BasicInfoReq2. A result
 * from CalorieInputActivity replaces both the chart data and those params.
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
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.concrete.base.bean.CompositionPercent;
import com.fenbevia.jsq.concrete.base.bean.TargetLevelDetail;
import com.fenbevia.jsq.concrete.base.bean.TargetParams;
import com.fenbevia.jsq.concrete.base.bean.TargetSubItem;
import com.fenbevia.jsq.concrete.base.request.BasicInfoReq2;
import com.fenbevia.jsq.concrete.base.request.TargetDetailLevelReq;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.concrete.mine.calorie.CalorieInputActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
@InitTitle(getBackIcon = R.drawable.icon_back_white,
        getTitleBgColor = R.color.transparent, showBottomLine = false)
@Deprecated
public class TargetDetailActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    /**
     * Set in initContent from the intent. Later code relies on it having passed the null checks
     * there.
     */
    private BasicInfoBean basicInfo;
    private PieChart       pieChart;
    private TextView       tdeeView;     //能量消耗
    private TextView       bmiView;      //身体状况
    private TextView       loseWeightView;
    private TextView       suggestAdditionView;
    private TextView       adviceView;   //方案
    /**
     * "#.0" always keeps exactly one decimal and drops a leading zero, so 2000.46 formats as
     * "2000.5" and 0.5 as ".5".
     */
    private DecimalFormat  decimalFormat = new DecimalFormat("#.0");
    /**
     * Loaded from the "sport_level" preferences, with 0 when the key is absent.
     */
    private int            sportLevel;
    /**
     * Sent with the CalorieInputActivity launch and matched again in onActivityResult.
     */
    public static final int REQUEST_CALORIE_INPUT = 125;

    /**
     * Stored with putExtra under "bundle" and read back as a Serializable by initContent.
     */
    public static Intent newIntent(Context context, BasicInfoBean basicInfoBean){
        Intent intent = new Intent(context, TargetDetailActivity.class);
        intent.putExtra("bundle", basicInfoBean);
        return intent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed custom input leaves the server-suggested chart and params
        // untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CALORIE_INPUT:
                if (data == null) {
                    return;
                }
                CompositionPercent percent = (CompositionPercent) data.getSerializableExtra("percent");
                // A missing "caloric" extra becomes 0 and still replaces the plan. For example,
                // caloric 1800 shows "1800" over "千卡" in the chart centre.
                int caloric = data.getIntExtra("caloric", 0);

                if (percent == null) {
                    return;
                }
                // Entries go in carbs, protein, fat order, matching the order of the three colours
                // in setPieData, so each nutrient keeps its slice colour.
                List<PieEntry> entryList = new ArrayList<>(3);
                entryList.add(new PieEntry(percent.getCarbohydratesPercent(),
                        String.format(Locale.CHINA, "碳水%d%%", percent.getCarbohydratesPercent())));
                entryList.add(new PieEntry(percent.getProteinPercent(),
                        String.format(Locale.CHINA, "蛋白质%d%%", percent.getProteinPercent())));
                entryList.add(new PieEntry(percent.getFatPercent(),
                        String.format(Locale.CHINA, "脂肪%d%%", percent.getFatPercent())));
                setPieData(entryList, caloric + "\n千卡");
                // The TargetParams arguments run carbs, fat, protein, which differs from the chart
                // order above.
                TargetParams params = new TargetParams(basicInfo, caloric, percent.getCarbohydratesPercent(),
                                                       percent.getFatPercent(),
                                                       percent.getProteinPercent());

                // Overwrites the params the next button submits, so the custom values replace the
                // server suggestion.
                pieChart.setTag(R.id.common_data, params);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_target: {
                // Set only by onParsed, so this is null until the level request has returned.
                List<TargetSubItem> subItems = (List<TargetSubItem>) pieChart.getTag(R.id.common_level);
                // CalorieInputActivity receives whatever list onParsed stored.
                startActivityForResult(CalorieInputActivity.createIntent(this, subItems), REQUEST_CALORIE_INPUT);
            }
                break;
            case R.id.common_next: {
                TargetParams params = (TargetParams) pieChart.getTag(R.id.common_data);
                // No params means neither onParsed nor a custom result has produced a plan yet, so
                // the tap is ignored.
                if (params == null) {
                    return;
                }
                new BasicInfoReq2(params, this, this, this).executeTask();
            }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar with the same blue16 used for the chart hole, but only where
        // supportsStatusBarTint allows it.
        if (supportsStatusBarTint()) {
            setStatusBarColor(ContextCompat.getColor(this, R.color.blue16));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        basicInfo = (BasicInfoBean) getIntent().getSerializableExtra("bundle");
        // All three levels are dereferenced below. A gap anywhere ends the screen with a toast
        // before any layout is set.
        if (basicInfo == null || basicInfo.getInfoBean() == null || basicInfo.getInfoBean().getBasicBean() == null) {
            showToast("缺少参数");
            finish();
            return;
        }
        SharedPreferences sp = getSharedPreferences("sport_level", MODE_PRIVATE);
        sportLevel = sp.getInt("level", 0);
        setContentView(R.layout.target_detail_layout);
        suggestAdditionView = (TextView) findViewById(R.id.suggest_addition);
        tdeeView = (TextView) findViewById(R.id.tdee);
        bmiView = (TextView) findViewById(R.id.bmi);
        loseWeightView = (TextView) findViewById(R.id.lose_weight);
        TextView targetTextView = (TextView) findViewById(R.id.target_title_id);
        // The target number picks the title and which blocks stay visible. Targets 1 and 3 hide
        // the suggested-addition text, target 2 hides the weight header instead, and any other
        // value keeps the layout defaults.
        int target = basicInfo.getInfoBean().getTarget();
        switch (target) {
            case 1:
                targetTextView.setText(R.string.login_ready_hint22);
                setTitleText(getString(R.string.login_ready_hint9));
                suggestAdditionView.setVisibility(View.GONE);
                break;
            case 2:
                setTitleText(getString(R.string.login_ready_hint10));
                findViewById(R.id.weight_header_view).setVisibility(View.GONE);
                break;
            case 3:
                targetTextView.setText(R.string.login_ready_hint23);
                setTitleText(getString(R.string.login_ready_hint11));
                suggestAdditionView.setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.custom_target).setOnClickListener(this);
        findViewById(R.id.common_next).setOnClickListener(this);
        TextView initWeightView = (TextView) findViewById(R.id.init_weight);
        TextView targetWeightView = (TextView) findViewById(R.id.target_weight);
        // %s prints the weights exactly as the getters return them, with no rounding.
        initWeightView.setText(String.format("初始体重 %skg", basicInfo.getInfoBean().getBasicBean().getCurrentWeight()));
        targetWeightView.setText(String.format("目标体重 %skg", basicInfo.getExpectWeight()));

        pieChart = (PieChart) findViewById(R.id.pie_view);
        setupChart(pieChart);
        adviceView = (TextView) findViewById(R.id.common_suggest);
        // Started last, after every view that onParsed writes to has been bound.
        new TargetDetailLevelReq(basicInfo, this, this).executeTask();
    }

    @Override
    public void onParsed(Object obj, int requestCode, MultiLoader<?> loader) {
        // A response can arrive after the user has left this screen. In that case nothing is
        // written to the views and nothing is started.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        int code = requestCode;
        // Codes other than 43 and 2012 are ignored.
        if (code == 43) {
            TargetLevelDetail levelDetail = (TargetLevelDetail) obj;
            // A null advice text becomes empty here. The extension text below falls back to a
            // string resource instead.
            adviceView.setText(levelDetail.getDietaryAdvice() == null ? "" : levelDetail.getDietaryAdvice());
            tdeeView.setText(String.format("%s %s%s", getResources().getString(R.string.tdee_message),
                                           decimalFormat.format(levelDetail.gettDEE()),
                                           getResources().getString(R.string.k_calories)));
            bmiView.setText(String.format("BMI %s", levelDetail.getBmi()));
            loseWeightView.setText(String.format(Locale.CHINA, "%s %d%s", getResources().getString(R.string.basic_lose),
                                                 levelDetail.getBasicCal(),
                                                 getResources().getString(R.string.k_calories)));
            suggestAdditionView.setText(levelDetail.getDietaryAdviceExt() == null ? getAppManager().getString(R.string.login_ready_hint14) : levelDetail.getDietaryAdviceExt());
            List<TargetSubItem> subItems = levelDetail.getSubItems();
            TargetSubItem targetSubItem = null;
            // Picks the first sub-item flagged as default, for example the second item when the
            // flags are false, true, true. With none flagged it uses the first item. With an empty
            // list it stops after the texts, leaving the chart empty and no params, so the next
            // button stays inert.
            for (TargetSubItem subItem : subItems) {
                if (subItem.isShowDefault()) {
                    targetSubItem = subItem;
                    break;
                }
            }
            if (targetSubItem == null) {
                targetSubItem = subItems.size() > 0 ? subItems.get(0) : null;
            }
            if (targetSubItem == null) {
                return;
            }
            List<PieEntry> entryList = new ArrayList<>(3);
            entryList.add(new PieEntry(targetSubItem.getCarbAdvicePct(), String.format(Locale.CHINA, "碳水%d%%",
                                                                                    targetSubItem.getCarbAdvicePct())));
            entryList.add(new PieEntry(targetSubItem.getProteinAdvicePct(),
                                       String.format(Locale.CHINA, "蛋白质%d%%",
                                                     targetSubItem.getProteinAdvicePct())));
            entryList.add(new PieEntry(targetSubItem.getFatAdvicePct(),
                                       String.format(Locale.CHINA, "脂肪%d%%", targetSubItem.getFatAdvicePct())));
            // The centre text is the advised calories over the unit, using "千卡" when the unit is
            // empty. For example, 1650 with an empty unit gives "1650\n千卡".
            setPieData(entryList, levelDetail.getCaloriesAdvice() + "\n" + (TextUtils.isEmpty(
                    levelDetail.getUnit()) ? "千卡" : levelDetail.getUnit()));
            // Stored only after a usable sub-item was found. An empty list leaves this tag unset.
            pieChart.setTag(R.id.common_level, subItems);
            TargetParams params = new TargetParams(basicInfo, levelDetail.getCaloriesAdvice(),
                                                   targetSubItem.getCarbAdvicePct(), targetSubItem.getFatAdvicePct(),
                                                   targetSubItem.getProteinAdvicePct());
            pieChart.setTag(R.id.common_data, params);
        } else if (code == 2012) {
            Intent intent = new Intent(this, VipMainActivity.class);
            // Clearing the task removes this screen and every activity beneath it, so pressing
            // back cannot return into the setup flow.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    //设置饼图
    protected void setupChart(PieChart chart) {
        // An empty no-data text keeps the chart blank until setPieData supplies entries.
        chart.setNoDataText("");
        // Slices are sized by their share of the total, so percentages that do not sum to 100
        // still fill a full circle.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5.f, 10.f, 5.f, 5.f);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(ContextCompat.getColor(chart.getContext(), R.color.blue16));
        chart.setCenterTextSize(17f);
        chart.setCenterTextColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        // A hole radius of 58 inside a transparent ring of radius 61 leaves a thin translucent
        // band between the hole and the slices.
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0.f);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        // The entry animation starts here at setup, before any data has been set.
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);
        legend.setTextSize(13f);
        legend.setFormSize(13f);
        legend.setTextColor(ContextCompat.getColor(getAppManager(), R.color.colorWhite));
        // Slice labels are off, so texts like "碳水40%" from the PieEntry labels appear only in the
        // legend.
        chart.setDrawEntryLabels(false);
    }

    protected void setPieData(List<PieEntry> entryList, String chartText) {
        PieDataSet dataSet = new PieDataSet(entryList, "");
        dataSet.setDrawIcons(false);
        dataSet.setDrawValues(false);
        dataSet.setSliceSpace(1f);
        dataSet.setSelectionShift(5f);

        // The three colours are applied to entries in order. Both callers pass entries as carbs,
        // protein, fat.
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
        // undo all highlights
        pieChart.getLegend().setEnabled(true);
        // Passing null clears any slice highlighted by an earlier tap, so replaced data starts
        // unselected.
        pieChart.highlightValues(null);
        pieChart.invalidate();
        // The centre text is set after invalidate has been requested. Because invalidate only
        // schedules a redraw, the new text still appears in the next frame.
        pieChart.setCenterText(chartText);
    }
}
