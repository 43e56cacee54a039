/*
 * Lets the user edit a calorie target and a macronutrient split on a BasicInfoBean received under
 * the "param" extra, then returns the edited bean under the same key with RESULT_OK. Two dialog
 * fragments report the weekly target and the nutrition scheme back through listener callbacks. A
 * non-custom weekly target fires a TargetDetailLevelReq, whose parsed result arrives in onParsed
 * and fills the calorie field. Every split shown goes through updatePieChart, which draws it and
 * stores a TargetParams snapshot on the chart's tag. The save action reads that tag back, so the
 * chart must be drawn at least once before saving, which initContent ensures.
 */
package com.fenbevia.jsq.concrete.entrance.ready;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import com.fenbevia.jsq.concrete.base.request.TargetDetailLevelReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.widget.DoubleSlideSeekBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@InitTitle(getTitle = R.string.login_ready_hint38, getRightText = R.string.common_save)
public class TargetSettingActivity extends LoadingActivity implements View.OnClickListener, TextWatcher
        , WeekTargetFragment.OnSelectWeekTargetListener, NutritionTargetFragment.OnSelectNutritionTargetListener,
                                                        DoubleSlideSeekBar.OnPercentageListener, OnParseObserver2<Object> {

    /**
     * Working copy that is passed in and handed back on save; edits are written into it as they
     * happen, so it already holds partial changes even when a save is later rejected.
     */
    private BasicInfoBean basicInfo;

    private TextView weeklyTargetView;
    private TextView proportionView;
    private View  unitView;
    private EditText calorieInput;
    private PieChart pieChart;
    private DoubleSlideSeekBar sliderSeekBar;

    /**
     * Mirrors the slider's visibility, and only the two helpers below change it;
     * onPercentageChanged ignores slider events while it is false.
     */
    private boolean sliderShown = false;
    /**
     * Goal code read once from the bean's info in initContent; a value of 2 locks the weekly
     * target row and unlocks manual calorie entry.
     */
    private int target;

    /**
     * Visibility and flag are always changed together so the view and sliderShown never disagree.
     */
    private void hideSlider() {
        sliderShown = false;
        sliderSeekBar.setVisibility(View.GONE);
    }

    private void showSlider() {
        sliderShown = true;
        sliderSeekBar.setVisibility(View.VISIBLE);
    }


    /**
     * The "param" key must match the one initContent reads and the one the save result is returned
     * under.
     */
    public static Intent createIntent(Context context, BasicInfoBean basicInfo) {
        Intent intent = new Intent(context, TargetSettingActivity.class);
        intent.putExtra("param", basicInfo);
        return intent;
    }


    /**
     * Runs on every edit, including the programmatic setText calls in initContent and onParsed,
     * and keeps the unit label, the chart's centre text and the bean's calorie in step with the
     * field; an empty field stores 0.
     */
    @Override
    public void afterTextChanged(Editable s) {
        unitView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        pieChart.setCenterText(calorieInput.getText().toString().trim() + "\n千卡");
        pieChart.invalidate();
        if(TextUtils.isEmpty(calorieInput.getText().toString().trim())){
            basicInfo.setCalorie(0);
        }else{
            basicInfo.setCalorie(Integer.parseInt(calorieInput.getText().toString().trim()));
        }
    }

    /**
     * Saving parses the field first: "1800" gives 1800, while an empty or non-digit entry gives -1
     * and the click is ignored without any message. The calorie is written to the bean before the
     * split is checked, so a rejected split still leaves the new calorie in basicInfo.
     */
    @Override
    protected void onRightTextClick(View v) {
        super.onRightTextClick(v);
        String cal = calorieInput.getText().toString().trim();
        int calorie = !TextUtils.isEmpty(cal) && TextUtils.isDigitsOnly(cal) ? Integer.parseInt(cal) : -1;
        if (calorie <= -1)
            return;
        Intent intent = new Intent();
        basicInfo.setCalorie(calorie);
        // The split comes from the snapshot the last updatePieChart call left on the chart, not
        // directly from the slider.
        TargetParams params = (TargetParams) pieChart.getTag(R.id.common_data);
        // All three percentages must be non-zero; for example, a 0% fat split from the slider
        // shows the toast and keeps the screen open.
        if(params.getCarbAdvicePct() != 0 && params.getFatAdvicePct() != 0 && params.getProteinAdvicePct() != 0){
            // CompositionPercent takes protein, fat and carb in that order, the same order used in
            // onPercentageChanged.
            CompositionPercent percent = new CompositionPercent(params.getProteinAdvicePct(), params.getFatAdvicePct(), params.getCarbAdvicePct());
            basicInfo.setPercent(percent);
            intent.putExtra("param", basicInfo);
            setResult(RESULT_OK, intent);
            finish();
        }else {
            Toast.makeText(this, "百分比数值必需大于0", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * -1 (custom) only enables the calorie field and
     * returns, leaving the stored weekly target unchanged.
     */
    @Override
    public void onWeekTargetSelected(int weekTarget) {
        weeklyTargetView.setText(JSQUtil.getWeeklyChangeDescription(this.target, weekTarget));
        calorieInput.setEnabled(weekTarget == -1);
        if (calorieInput.isEnabled()) return;
        basicInfo.setWeeklyTarget(weekTarget);
        if (weekTarget == -1) {
            weeklyTargetView.setText("自定义");
        } else {
            // 拉取热能建议
            new TargetDetailLevelReq(basicInfo, this, this).executeTask();
        }
    }

    /**
     * Every scheme first hides the slider, so the slider is only visible after choosing 0. Schemes
     * 1 to 4 redraw the chart from the matching CompositionPercent preset. Scheme 0 leaves the
     * current split on the chart until the slider reports a change. Any other value changes
     * nothing on the chart but is still stored on the bean.
     */
    @Override
    public void onNutritionTargetSelected(int scheme) {
        proportionView.setText(JSQUtil.getCarbTypeName(scheme));
        hideSlider();
        switch (scheme) {
            case 2:
                updatePieChart(CompositionPercent.fetchMidPercent());
                break;
            case 1:
                updatePieChart(CompositionPercent.fetchLowPercent());
                break;
            case 3:
                updatePieChart(CompositionPercent.fetchHighPercent());
                break;
            case 4:
                updatePieChart(CompositionPercent.fetchKetogenicPercent());
                break;
            case 0:
                showSlider();
                break;
        }
        basicInfo.setNutritionScheme(scheme);
    }

    /**
     * Each dialog opens with the current selection so its wheel starts there. The choice comes
     * back through onWeekTargetSelected or onNutritionTargetSelected, because the fragments find
     * this activity as their listener when attached.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weekly_target:
                WeekTargetFragment.newInstance(target, basicInfo.getWeeklyTarget())
                        .show(getSupportFragmentManager(), "");
                break;
            case R.id.common_proportion:
                NutritionTargetFragment.newInstance(basicInfo.getNutritionScheme())
                        .show(getSupportFragmentManager(), "");
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Without the bean there is nothing to edit, so the activity closes before inflating any
        // layout.
        basicInfo = (BasicInfoBean) getIntent().getSerializableExtra("param");
        if (null == basicInfo) {
            finish();
            return;
        }

        setContentView(R.layout.target_setting_layout);

        weeklyTargetView = (TextView) findViewById(R.id.weekly_target);
        weeklyTargetView.setOnClickListener(this);
        proportionView = (TextView) findViewById(R.id.common_proportion);
        proportionView.setOnClickListener(this);
        unitView = findViewById(R.id.common_unit);
        calorieInput = (EditText) findViewById(R.id.common_edit_text_view);
        // The watcher touches unitView and pieChart, so no text may be set on the field until both
        // are bound below.
        calorieInput.addTextChangedListener(this);
        pieChart = (PieChart) findViewById(R.id.pie_view);
        stylePieChart(pieChart);
        sliderSeekBar = (DoubleSlideSeekBar) findViewById(R.id.doubleslide_withoutrule);
        sliderSeekBar.setOnPercentageListener(this);

        target = basicInfo.getInfoBean().getTarget();

        weeklyTargetView.setText(JSQUtil.getWeeklyChangeDescription(target, basicInfo.getWeeklyTarget()));
        // With goal 2 the weekly target row can't be tapped and loses its indicator drawables; the
        // calorie field below becomes editable only in that case.
        if (target == 2) {
            weeklyTargetView.setClickable(false);
            weeklyTargetView.setCompoundDrawables(null, null, null, null);
        }
        proportionView.setText(JSQUtil.getCarbTypeName(basicInfo.getNutritionScheme()));
        calorieInput.setEnabled(target == 2);
        // This setText fires afterTextChanged, which also stores the calorie back on the bean.
        // updatePieChart then draws the saved split and creates the tag the save action relies on.
        calorieInput.setText(String.valueOf(basicInfo.getCalorie()));
        updatePieChart(basicInfo.getPercent());
    }


    /**
     * Only request code 43 is handled, and its result is read as a TargetLevelDetail.
     */
    @Override
    public void onParsed(Object result, int requestCode, MultiLoader<?> loader) {
        switch (requestCode) {
            case 43:
                TargetLevelDetail detail = (TargetLevelDetail) result;
                // Setting the text fires afterTextChanged, so the advised calorie reaches the bean
                // both there and on the explicit line below.
                calorieInput.setText(String.valueOf(detail.getCaloriesAdvice()));
                pieChart.setCenterText(detail.getCaloriesAdvice() + "\n千卡");
                pieChart.invalidate();
                basicInfo.setCalorie(Integer.parseInt(calorieInput.getText().toString().trim()));
                break;
        }
    }

    /**
     * Slider callbacks are dropped while the slider is hidden, so they can't overwrite a preset
     * scheme's split.
     */
    @Override
    public void onPercentageChanged(int carb, int protein, int fat) {
        if (sliderShown) {
            CompositionPercent percent = new CompositionPercent(protein, fat, carb);
            updatePieChart(percent);
        }
    }

    /**
     * Entry order carb, protein, fat matches the three colours added in setPieData, so each colour
     * follows its position. A 50% carb share is labelled "碳水50%", because %% yields the literal
     * percent sign. The TargetParams tag records the bean's current calorie with this split for
     * onRightTextClick.
     */
    private void updatePieChart(CompositionPercent percent) {
        List<PieEntry> entries = new ArrayList<>(3);
        entries.add(new PieEntry(percent.getCarbohydratesPercent(), String.format(Locale.CHINA, "碳水%d%%", percent.getCarbohydratesPercent())));
        entries.add(new PieEntry(percent.getProteinPercent(), String.format(Locale.CHINA, "蛋白质%d%%", percent.getProteinPercent())));
        entries.add(new PieEntry(percent.getFatPercent(), String.format(Locale.CHINA, "脂肪%d%%", percent.getFatPercent())));
        setPieData(entries, basicInfo.getCalorie() + "\n千卡");
        pieChart.setTag(R.id.common_data,
                new TargetParams(basicInfo, basicInfo.getCalorie(), percent.getCarbohydratesPercent(), percent.getFatPercent(), percent.getProteinPercent()));
    }

    /**
     * Neither values nor entry labels are drawn on the slices, so the percentages appear only in
     * the vertical legend on the right, and the centre hole carries the calorie text. The Y
     * animation starts here, once, when the chart is styled.
     */
    protected void stylePieChart(PieChart pieChart) {
        pieChart.setNoDataText("");
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(ContextCompat.getColor(pieChart.getContext(), R.color.colorWhite));
        pieChart.setCenterTextSize(17f);
        pieChart.setCenterTextColor(Color.BLACK);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);
        pieChart.setDrawCenterText(true);
        pieChart.setRotationAngle(0);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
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
        l.setTextColor(ContextCompat.getColor(getAppManager(), R.color.black2));
        pieChart.setDrawEntryLabels(false);
    }

    /**
     * Builds a single data set from the given entries and assigns colours by index.
     * highlightValues(null) clears any slice that was selected before the data was replaced.
     */
    protected void setPieData(List<PieEntry> entries, String centerText) {
        PieDataSet dataSet = new PieDataSet(entries, "");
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
        pieChart.highlightValues(null);
        pieChart.invalidate();

        pieChart.setCenterText(centerText);

    }

}
