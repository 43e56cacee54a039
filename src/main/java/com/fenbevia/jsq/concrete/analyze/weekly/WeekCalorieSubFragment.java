/*
 * Shows a week's calorie intake: two header texts and a line chart of per-day values with a dashed
 * target line. refreshData runs on view creation and on matching broadcasts, and sends a
 * WeekAnalyzeReq whose result comes back through onParsed. A result with code 126 fills the texts
 * and calls setupChart. The views are assigned in createView and are later used by onParsed.
 */
package com.fenbevia.jsq.concrete.analyze.weekly;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.WeekChartData;
import com.fenbevia.jsq.concrete.base.bean.WeeklyAnalyze;
import com.fenbevia.jsq.concrete.base.request.WeekAnalyzeReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class WeekCalorieSubFragment extends BaseSubWeekFragment implements OnParseObserver2<Object> {
    private TextView averageView;    // 周平均摄入热量
    private TextView caloriesView;
    private LineChart chart;

    public static WeekCalorieSubFragment newInstance(LocalDate date) {
        WeekCalorieSubFragment weekCalorieSubFragment = new WeekCalorieSubFragment();
        weekCalorieSubFragment.setArguments(createArguments(date));

        return weekCalorieSubFragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.week_analyze_header_layout, null);

        averageView = (TextView) view.findViewById(R.id.common_average);
        caloriesView = (TextView) view.findViewById(R.id.common_calories);
        chart = (LineChart) view.findViewById(R.id.line_chart_view);
        // An empty no-data text keeps the chart blank, rather than showing the library's
        // placeholder, until the first result arrives.
        chart.setNoDataText("");

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshData();
    }

    @Override
    protected void refreshData() {
        // Failures go to the base class's failure observer, and results come back to this
        // fragment's onParsed.
        new WeekAnalyzeReq(getDate(), getFailSessionObserver2(), this).executeTask();
    }

    @Override
    public void onParsed(Object objData, int code, MultiLoader<?> loader) {
        // Only code 126 is handled; any other code leaves the texts and the chart as they were.
        if (code == 126) {
            WeeklyAnalyze weeklyAnalyze = (WeeklyAnalyze) objData;
            // The regex drops a trailing ".0" or trailing zeros after the decimal point, so
            // "1850.0" becomes "1850" while "1850.5" stays as it is, and then the unit is
            // appended.
            averageView.setText(String.format(Locale.CHINA, "已记录天数平均值 %s", String.valueOf(weeklyAnalyze.getAverageCalorie()).replaceAll("^(.+?)\\.?0+$", "$1").concat("千卡")));
            // The average line is hidden when nothing was eaten that week, that is, when the total
            // is zero or less.
            averageView.setVisibility(weeklyAnalyze.getWeeklyEatenCalorie() <= 0 ? View.GONE : View.VISIBLE);
            caloriesView.setText(String.valueOf(weeklyAnalyze.getAdviceCalorie()).replaceAll("^(.+?)\\.?0+$", "$1").concat("\n千卡"));

            // A null day list is replaced by an empty one, because setupChart calls isEmpty and
            // size on it.
            setupChart(chart, (int) weeklyAnalyze.getAdviceCalorie(), weeklyAnalyze.getWeekChartDataList() == null ? new ArrayList<WeekChartData>(0) : weeklyAnalyze.getWeekChartDataList());
        }
    }

    /**
     * Each day becomes an entry whose x value is its list index, and that index is what the axis
     * formatter later maps back to a date. max ends as the largest daily value, or 0 for an empty
     * list.
     */
    private void setupChart(LineChart chart, int calorieTarget, final List<WeekChartData> chartData) {
        ArrayList<Entry> yValues = new ArrayList<>(7);
        // max starts from the first value rather than 0. An empty list gives 0, and the y-axis top
        // then falls back to the target rule below.
        float max = chartData.isEmpty() ? 0f : (float) chartData.get(0).getCal();

        for (int i = 0; i < chartData.size(); i++) {
            yValues.add(new Entry(i, (float) chartData.get(i).getCal()));

            if (chartData.get(i).getCal() >= max) {
                max = (float) chartData.get(i).getCal();
            }
        }

        // A null label is fine here because the legend is hidden further down.
        LineDataSet lineDataSet = new LineDataSet(yValues, null);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));
        lineDataSet.setFillAlpha(50);
        lineDataSet.setHighlightEnabled(false);
        lineDataSet.setColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setCircleColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));

        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(true);
        lineData.setValueTextColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));
        lineData.setValueTextSize(10);

        chart.setData(lineData);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);          // 允许拖动
        chart.setScaleEnabled(false);      //缩放禁用
        chart.setPinchZoom(false);         //双指缩放禁用
        chart.getLegend().setEnabled(false);     // 隐藏图例

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);      // 去除表格纹理
        xAxis.setDrawAxisLine(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
        // Shows at most seven x units at once; with dragging enabled, any further points scroll
        // into view.
        chart.setVisibleXRangeMaximum(7);         //表格显示最大范围
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Any axis value outside the list's index range gets an empty label, so extra
                // ticks never read past the list.
                if (value >= chartData.size() || value < 0) {
                    return "";
                }

                LocalDate localDate = chartData.get((int) value).getLocalDate();
                // Labels are month/day with zero padding, for example "03/07".
                return String.format(Locale.CHINA, "%02d/%02d", localDate.getMonthValue(), localDate.getDayOfMonth());
            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setAxisMaximum(max + 100);     // y轴最大值高出最高点100

        leftAxis.removeAllLimitLines();
        // The dashed target line is drawn only for a positive target; a previous line is removed
        // first, so repeated refreshes never stack lines.
        if (calorieTarget > 0) {
            LimitLine limitLine = new LimitLine(calorieTarget, "");
            limitLine.enableDashedLine(6f, 2f, 2f);
            limitLine.setLineColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));
            limitLine.setTextColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            leftAxis.addLimitLine(limitLine);
        }

        // The y range runs from 0 to twice the target, or 100 above the highest point if that is
        // higher. For example, a target of 1800 gives 0–3600.
        // With no target the top is 1000 unless the highest point needs more.
        leftAxis.setAxisMinimum(0);
        // Worked example: with a target of 1800 and a highest day of 4000, the top is max(4100,
        // 3600) = 4100.
        leftAxis.setAxisMaximum(Math.max(max + 100, calorieTarget <= 0 ? 1000 : calorieTarget * 2));

        chart.getAxisRight().setEnabled(false);
        chart.setDescription(null);
        // The rise animation replays each time new data is applied.
        chart.animateY(2000);
    }
}
