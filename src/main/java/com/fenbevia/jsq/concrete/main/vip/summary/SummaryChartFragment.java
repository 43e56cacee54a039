/*
 * Draws a calorie line chart from a line-data request that starts once the view exists. When a
 * result with the matching action code is parsed, the list of records becomes a filled line. The
 * axes and an optional dashed limit line at the user's advised calories are then configured, and
 * the chart is redrawn and later scrolled to its right end. lineChart is assigned in onViewCreated
 * and read by onParsed, so results can only be drawn after the view has been created.
 */
package com.fenbevia.jsq.concrete.main.vip.summary;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.LineDataBean;
import com.fenbevia.jsq.concrete.base.bean.WeekChartData;
import com.fenbevia.jsq.concrete.base.request.LineDataReq;
import com.fenbevia.jsq.fragment.BaseFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：热量消耗趋势
 */
@Deprecated
public class SummaryChartFragment extends BaseFragment implements OnParseObserver2<LineDataBean> {

    private LineChart lineChart;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lineChart = (LineChart) view.findViewById(R.id.line_chart_view);
        // The fragment passes itself as the observer, so the parsed result comes back through
        // onParsed.
        new LineDataReq(100, 0, this).executeTask();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calories_line_chart_layout, null);
    }

    @Override
    public void onParsed(LineDataBean lineDataBean, int action, MultiLoader<?> loader) {
        // Results with any other action code are ignored.
        if (action == LineDataReq.LINE_DATA_REQUEST_CODE) {
            final List<WeekChartData> chartDataList = lineDataBean.getElements();
            LineData lineData = createChartData(chartDataList);
            setupChart(lineData, chartDataList);
            lineChart.invalidate();

            // The scroll is posted 500 ms later. Only seven x units are visible at a time, so
            // moving to Float.MAX_VALUE brings the newest entries into view.
            lineChart.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lineChart.moveViewToX(Float.MAX_VALUE);
                }
            }, 500);
        }
    }

    /**
     * Each record becomes an entry with x = its index and y = its calorie value. One extra zero
     * entry is appended just past the last record: three records give x = 0, 1, 2 plus (3, 0). An
     * empty list yields only (0, 0).
     */
    private LineData createChartData(List<WeekChartData> chartDataList) {
        int index = 0;
        ArrayList<Entry> values = new ArrayList<>(7);
        for (; index < chartDataList.size(); index++) {
            values.add(new Entry(index, (float) chartDataList.get(index).getCal()));
        }

        values.add(new Entry(index, 0));

        // The label is null because the legend is disabled in setupChart.
        LineDataSet set = new LineDataSet(values, null);
        set.setDrawFilled(true);
        set.setFillColor(ContextCompat.getColor(getAppManager(), R.color.orange_ffd617));
        set.setFillAlpha(50);
        set.setHighlightEnabled(false);

        set.setColor(ContextCompat.getColor(getAppManager(), R.color.orange_ffd617));
        set.setDrawCircles(false);
        set.setLineWidth(3f);

        LineData data = new LineData(set);
        data.setDrawValues(false);
        return data;
    }

    private void setupChart(LineData data, final List<WeekChartData> chartDataList) {
        lineChart.setData(data);

        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);
        lineChart.setPinchZoom(false);

        lineChart.getLegend().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTextColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
        lineChart.setVisibleXRangeMaximum(7);

        // Maps an x value to that record's formatted date. The float is truncated, so 2.6 reads
        // record 2. The trailing zero entry at x = size, and anything outside the list, gets an
        // empty label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < chartDataList.size() && value >= 0) {
                    WeekChartData weekCalorie = chartDataList.get((int) value);
                    return weekCalorie.getDate_formatted();
                }
                return "";
            }
        });

        AxisBase axisLeft = lineChart.getAxisLeft();
	    axisLeft.setDrawAxisLine(false);
        axisLeft.setDrawGridLines(false);
        axisLeft.setDrawLabels(false);

        int adviceCalorie = getAppManager().getUserInfoAgent().getCaloriesAdvice();
        // The chart is redrawn for the cached and again for the network answer, so the previous
        // limit line goes first.
        axisLeft.removeAllLimitLines();
        // With no positive advice value, no limit line is drawn.
        if (adviceCalorie > 0) {
            String label = String.format(Locale.CHINA, "%d卡路里", adviceCalorie);
            LimitLine limitLine = new LimitLine(adviceCalorie, label);
            limitLine.enableDashedLine(6, 2, 2);
            limitLine.setLineColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
            limitLine.setTextColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);

            axisLeft.addLimitLine(limitLine);
        }

        float maxValue;
        // The axis top is raised to advice + 100 only when that exceeds the current maximum. For
        // example, advice 1800 against a current maximum of 1500 sets 1900.
        if ((maxValue = adviceCalorie + 100) > axisLeft.getAxisMaximum()) {
            axisLeft.setAxisMaximum(maxValue);
        }

        // Pins the baseline at zero so the fill starts from the bottom.
        axisLeft.setAxisMinimum(0);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.setDescription(null);
        lineChart.animateY(2000);
    }
}
