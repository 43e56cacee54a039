/*
 * Shows the user's weight records as a line chart against a target weight. The target comes from
 * the locally stored user config when it is present, and otherwise from a UserReq. Either way it
 * is written to the weight text and kept as a string tag on that view before WeightRecordReq is
 * fired, so the tag is in place when record results (type 103) are handled. onParsed receives both
 * responses, reverses the record list and passes it to showWeightChart. showWeightChart plots raw
 * weights divided by 1000 and marks the target with a dashed limit line.
 */
package com.fenbevia.jsq.concrete.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.bean.WeightChatData;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.request.WeightRecordReq;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class WeightFragment extends LoadingFragment
        implements OnParseObserver2<Object> {

    /**
     * Takes no arguments and builds no bundle, because the fragment loads everything it needs in
     * onViewCreated.
     */
    public static WeightFragment newInstance() {
        return new WeightFragment();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle arg1) {
        return inflater.inflate(R.layout.weight_layout, container, false);
    }

    /**
     * Bound in onViewCreated; onParsed writes to these views when responses arrive.
     */
    private LineChart lineChart;
    private TextView  weightText;
    private TextView  noDataText;
    private LinearLayout contentLayout;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lineChart = (LineChart)view.findViewById(R.id.line_chart_view);
        weightText = (TextView) view.findViewById(R.id.common_weight);
        noDataText = (TextView) view.findViewById(R.id.no_data_text_view_text);
        contentLayout = (LinearLayout) view.findViewById(R.id.common_linear_layout_id);

        // The cached target is read for the current user token. "%.0f" rounds to whole kilograms
        // for display, so "62.4" shows "62kg", while the tag keeps the unrounded string for the
        // chart; parseFloat throws on non-numeric text.
        UserInfoCfg cfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        String expectWeight = cfg.getExpectWeight();
        if (!TextUtils.isEmpty(expectWeight)) {
            weightText.setText(String.format(Locale.CHINA, "%.0fkg", Float.parseFloat(expectWeight)));
            weightText.setTag(R.id.common_data, expectWeight);
            new WeightRecordReq(0, this).executeTask();
        } else {
            // With no cached target the user is fetched first, and the record request is chained
            // from onParsed case 14, so the target tag is set before any records arrive.
            new UserReq(this).executeTask();
        }
    }

    @Override
    public void onParsed(Object result, int requestType, MultiLoader<?> loader) {
        switch (requestType) {
            // Request type 14 carries a User. Its expected weight, when set, must be numeric.
            case 14: {
                User user = (User) result;
                String expectWeight = user.getExpectWeight();

                if (!TextUtils.isEmpty(expectWeight)) {
                    weightText.setText(String.format(Locale.CHINA, "%.0fkg", Float.parseFloat(expectWeight)));
                }
                // The tag is set even when the value is empty or null, so the later type 103
                // branch skips the chart instead of parsing the value.
                weightText.setTag(R.id.common_data, expectWeight);
                new WeightRecordReq(0, this).executeTask();
                break;
            }

            case 103: {
                // A null result leaves the views unchanged, while an empty list swaps the content
                // layout for the no-data message.
                if (result == null) {
                    return;
                }
                // Unchecked cast: type 103 results are treated as a list of WeightChatData.
                List<WeightChatData> datas = (List<WeightChatData>) result;
                if (datas.size() == 0) {
                    noDataText.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    return;
                }

                // 倒序排列
                List<WeightChatData> chatDatas = new ArrayList<>(datas.size());
                // i walks forward while j walks back, so [a, b, c] becomes [c, b, a]; x position i
                // in the chart is chatDatas.get(i), and the axis formatter indexes the same list.
                for (int i = 0, j = datas.size() - 1; i < datas.size(); ++i, --j) {
                    chatDatas.add(datas.get(j));
                }

                // The chart is drawn only when a target string is stored; without one, no chart
                // data is set.
                if (!TextUtils.isEmpty((String)weightText.getTag(R.id.common_data))) {
                    float targetWeight = Float.parseFloat((String)weightText.getTag(R.id.common_data));
                    showWeightChart(lineChart, targetWeight, chatDatas);
                }
                break;
            }
        }
    }

    /**
     * Needs a non-empty list, because the first record seeds maxWeight; onParsed returns earlier
     * on an empty list. Each record becomes an entry at x = its index and y = raw weight / 1000,
     * so 65300 plots at 65.3.
     */
    private void showWeightChart(LineChart chart, float targetWeight, final List<WeightChatData> datas) {
        ArrayList<Entry> entryArrayList = new ArrayList<>(datas.size());
        float maxWeight = datas.get(0).getWeight();
        for (int i = 0; i < datas.size(); ++i) {
            entryArrayList.add(new Entry(i, datas.get(i).getWeight() / 1000f));
            if (datas.get(i).getWeight() >= maxWeight) {
                // maxWeight stays in raw units and is divided by 1000 only when compared with the
                // target or used as the axis top.
                maxWeight = datas.get(i).getWeight();
            }
        }

        LineDataSet lineDataSet = new LineDataSet(entryArrayList, null);
        lineDataSet.setDrawFilled(true);
        // 设置折线颜色。
        lineDataSet.setColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));
        lineDataSet.setLineWidth(1f); // 设置折线的宽度

        // 拐点样式
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setCircleColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));

        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(true);

        // 设置文字样式
        lineData.setValueTextColor(ContextCompat.getColor(getAppManager(), R.color.blue_73C2DB));
        lineData.setValueTextSize(10f);
        // Point labels show the plotted y to one decimal, so 65.3 shows "65.3" and 65.0 shows
        // "65.0".
        lineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format(Locale.CHINA, "%.1f", entry.getY());
            }
        });

        chart.setData(lineData);
        // Touch, drag and zoom are all off, so the chart is a static picture.
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);

        //  X 轴
        XAxis xAxis = chart.getXAxis();
        // Granularity 1 keeps labels on whole x values, so each label maps to exactly one record.
        xAxis.setGranularity(1f);
        // 不显示网格线
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));

        // Capping the visible range at the record count keeps every point on screen at once.
        chart.setVisibleXRangeMaximum(datas.size());
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // An x outside 0 to size-1 gets an empty label. Inside that range, the value is
                // truncated to an index and that record's month and day are shown zero-padded as
                // "MM/dd".
                if (value < datas.size() && value >= 0) {
                    LocalDate localDate = datas.get((int)value).getLocalDate();
                    return String.format(Locale.CHINA, "%02d/%02d", localDate.getMonthValue(), localDate.getDayOfMonth());
                }
                return "";
            }
        });

        // y 轴
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawLabels(false);
        // No limit line is drawn for a non-positive target. targetWeight is compared in the same
        // units as the plotted y (raw / 1000).
        if (targetWeight > 0) {
            LimitLine limitLine = new LimitLine(targetWeight, "");
            limitLine.enableDashedLine(6f, 2f, 2f);
            limitLine.setLineColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
            limitLine.setTextColor(ContextCompat.getColor(getAppManager(), R.color.gray_color));
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            yAxis.addLimitLine(limitLine);
        }
        // Fixed floor of 30 for the y axis, whatever the data.
        yAxis.setAxisMinimum(30f);

        // The top is the larger of 1.6 times the target (60 gives 96) and the heaviest record. A
        // record of at least twice the target, e.g. raw 120000 against 60, raises the top to 1000.
        float newMaxWeight = Math.max(targetWeight * 1.6f, maxWeight / 1000f);
        if ((maxWeight / 1000f) >= 2f * targetWeight) {
            newMaxWeight = 1000;
        }
        yAxis.setAxisMaximum(newMaxWeight);

        chart.getAxisRight().setEnabled(false);
        chart.setDescription(null);

        // 折线动画
        chart.animateY(1000);
    }
}
