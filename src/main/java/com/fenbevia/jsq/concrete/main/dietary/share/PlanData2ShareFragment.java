/*
 * Renders a shareable summary of a weight plan's results. createView caches the views and, when
 * arguments are present, sends a GetPlanDataReq for the stored id. onParsed fills weights, names,
 * dates and images from the returned PlanData, blurs the plan image into the background, and calls
 * drawWeightChart. The chart draws the recorded weights over a white zero baseline that spans the
 * plan's date range. Its x-axis ticks are labelled from the start date. Date strings are read with
 * FORMATTER_DEF as yyyy-MM-dd.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DayAndWeight;
import com.fenbevia.jsq.concrete.base.bean.PlanData;
import com.fenbevia.jsq.concrete.base.request.GetPlanDataReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.BlurTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

public class PlanData2ShareFragment extends QRCode2ShareFragment implements OnParseObserver2<Object> {
    private LineChart weightChart;
    private ImageView photoView;
    private ImageView iconView;
    private TextView weightView;
    private TextView timeView;
    private TextView titleView;
    private TextView nameView;
    private TextView startWeightView;
    private TextView todayWeightView;
    private TextView totalWeightView;
    private TextView dateView;
    /**
     * Both date views receive the same text; after layout only one stays visible, chosen by how
     * many lines dateView wraps to.
     */
    private TextView dateView2;

    public static PlanData2ShareFragment newInstance(String id) {
        PlanData2ShareFragment fragment = new PlanData2ShareFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every date string this class parses must match this pattern; any other shape makes
     * LocalDate.parse throw a DateTimeParseException.
     */
    private static final DateTimeFormatter FORMATTER_DEF = DateTimeFormatter
            .ofPattern("yyyy-MM-dd");// 默认格式化

    private LocalDate parseDate(String date) {
        return LocalDate.parse(date, FORMATTER_DEF);
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.plan_data_2_share_fragment_layout, null);
        weightChart = rootView.findViewById(R.id.line_chart_view);

        iconView = rootView.findViewById(R.id.iv_icon);
        photoView = rootView.findViewById(R.id.image);
        weightView = rootView.findViewById(R.id.tv_weight);
        timeView = rootView.findViewById(R.id.tv_time);
        titleView = rootView.findViewById(R.id.tv_title);
        nameView = rootView.findViewById(R.id.tv_name);
        startWeightView = rootView.findViewById(R.id.tv_start_weight);
        todayWeightView = rootView.findViewById(R.id.tv_today_weight);
        totalWeightView = rootView.findViewById(R.id.tv_total_weight);
        dateView = rootView.findViewById(R.id.tv_date);
        dateView2 = rootView.findViewById(R.id.tv_date2);
        // Without arguments, no request is sent and every view keeps its layout default.
        if (getArguments() != null) {
            new GetPlanDataReq(getArguments().getString("id"), this).executeTask();
        }
        return rootView;
    }

    @Override
    public void onParsed(Object object, int opCode, MultiLoader<?> loader) {
        if (opCode == 873) {
            // A result that arrives once no Context is available is dropped, because the later
            // steps need one for resources, colors and Glide.
            if (getContext() == null) {
                return;
            }
            final PlanData planData = (PlanData) object;
            ImageUtil.getInstance().loadImage(planData.getIcon(), R.drawable.ico_male, iconView);
            // The weight loss is shown with one decimal, and the total field shows half of it; for
            // example a loss of 5 gives "5.0" and "2.5".
            weightView.setText(String.format(Locale.CHINA, "%.1f", planData.getLoseWeight().floatValue()));
            startWeightView.setText(String.format(Locale.CHINA, "%.1f", planData.getCurrentWeight().floatValue()));
            todayWeightView.setText(String.format(Locale.CHINA, "%.1f", planData.getWeight().floatValue()));
            totalWeightView.setText(String.format(Locale.CHINA, "%.1f",  planData
                    .getLoseWeight().floatValue() / 2));

            dateView.setText(planData.getText());
            dateView2.setText(planData.getText());

            // Line count is known only after layout, so the choice runs in a posted Runnable: if
            // dateView wraps, it is hidden and dateView2 is shown, otherwise the reverse.
            dateView.post(new Runnable() {
                @Override
                public void run() {
                    dateView.setVisibility(dateView.getLineCount() > 1 ? View.GONE : View.VISIBLE);
                    dateView2.setVisibility(dateView.getLineCount() > 1 ? View.VISIBLE : View.GONE);
                }
            });
            nameView.setText(planData.getName());
            titleView.setText(planData.getPlanName());
            StringBuffer sb = new StringBuffer();
            // The range text is the start date string, the joining character, then the end date
            // string, exactly as they arrive.
            sb.append(planData.getStartDate()).append("至").append(planData.getEndDate());
            timeView.setText(sb);
            if (getView() != null) {
                // The before/after row is shown only when both image URLs are non-empty. If either
                // is missing, the row is hidden and the background photo is resized to full width
                // and 145 dp.
                if(!TextUtils.isEmpty(planData.getStartImg()) && !TextUtils.isEmpty(planData.getEndImg())){
                    getView().findViewById(R.id.ll_image).setVisibility(View.VISIBLE);
                    ImageUtil.getInstance().loadImage(planData.getStartImg(),(ImageView)getView().findViewById(R.id.image_before));
                    ImageUtil.getInstance().loadImage(planData.getEndImg(),(ImageView)getView().findViewById(R.id.image_after));
                }else{
                    photoView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The new layout params are applied in a posted Runnable, after the
                            // current layout pass; dpToPx converts the height.
                            photoView.setLayoutParams(new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(getContext(), 145)));
                        }
                    });
                    getView().findViewById(R.id.ll_image).setVisibility(View.GONE);
                }
                // Status 3 replaces the today title with the plan_hint55 string, and every other
                // status keeps the layout text.
                if (planData.getStatus() == 3) {
                    TextView todayTitleView = (TextView) getView().findViewById(R.id.tv_today_);
                    todayTitleView.setText(getResources().getString(R.string.plan_hint55));
                }
            }
            // The plan image is loaded into photoView through a BlurTransformation with a black-50
            // tint, so the background is blurred and darkened.
            Glide.with(getContext()).load(planData.getImg())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(getContext(), 20, 4,
                            getResources().getColor(R.color.colorBlack50)))).into(photoView);

            drawWeightChart(weightChart, planData.getWeight().floatValue(), planData.getDayAndWeights()
                    , planData.getStartDate()
                    , planData.getEndDate());
        }
    }


    /**
     * Needs at least two weight entries; with zero or one, the chart is left as it is.
     */
    private void drawWeightChart(LineChart weightChart, float currentWeight, List<DayAndWeight> weights, final String startDate, final String endDate) {
        if (weights.size() <= 1) {
            return;
        }
        ArrayList<Entry> lineValues = new ArrayList<>();
        final ArrayList<Entry> whiteValues = new ArrayList<>();
        float max = weights.get(0).getWeight().floatValue();
        // Zero weights get no point. Index i maps to x = i - 1 from i = 2 on, while index 1
        // takes x = 0, replacing index 0's point when there is one. Example: weights [60, 59, 0,
        // 58] give points (0, 59) and (2, 58).
        for (int i = 0; i < weights.size(); i++) {
            if (weights.get(i).getWeight().floatValue() != 0) {
                if (i != 0) {
                    if (i != 1) {
                        lineValues.add(new Entry(i - 1, weights.get(i).getWeight().floatValue()));
                    } else {
                        if (!lineValues.isEmpty()) {
                            lineValues.remove(0);
                        }
                        lineValues.add(new Entry(0, weights.get(i).getWeight().floatValue()));
                    }
                } else {
                    lineValues.add(new Entry(0, weights.get(i).getWeight().floatValue()));
                }
            }

            // max starts at the first weight and tracks the largest across every entry, zeros
            // included; it is used only for the left-axis top.
            if (weights.get(i).getWeight().floatValue() >= max) {
                max = weights.get(i).getWeight().floatValue();
            }
        }

        // The baseline gets one zero-valued point for each x from 0 to daysBetween(start, end).
        // That count already includes both ends, so an end date two days after the start gives
        // daysBetween 3 and points at x 0 to 3.
        for (int i = 0; i < daysBetween(parseDate(startDate), parseDate(endDate)) + 1; i++) {
            whiteValues.add(new Entry(i, 0));
        }

        // The weight line is drawn blue and filled, with circles and value labels at each point.
        LineDataSet lineDataSet = new LineDataSet(lineValues, null);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setColor(ContextCompat.getColor(getContext(), R.color.blue_73C2DB));
        lineDataSet.setLineWidth(1f);//设置线宽
        lineDataSet.setDrawValues(true);//在折线图上显示数字
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.blue_73C2DB));

        // The white baseline has no labels or circles; because it spans every day, the chart's x
        // extent covers the whole plan even when few weights are recorded.
        LineDataSet whiteDataSet = new LineDataSet(whiteValues, null);
        whiteDataSet.setDrawFilled(false);
        whiteDataSet.setColor(ContextCompat.getColor(getContext(), R.color.alivc_common_white));
        whiteDataSet.setLineWidth(1f);//设置线宽
        whiteDataSet.setDrawValues(false);
        whiteDataSet.setDrawCircles(false);
        lineDataSet.setCircleRadius(3f);
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        lineData.addDataSet(whiteDataSet);
        lineData.setValueTextColor(ContextCompat.getColor(getContext(), R.color.blue_73C2DB));
        lineData.setValueTextSize(10f);
        //自己格式化数值
        lineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format(Locale.CHINA, "%.1f", entry.getY());
            }
        });

        // 设置数据
        weightChart.setData(lineData);
        weightChart.setTouchEnabled(true);
        weightChart.setDragEnabled(true);
        weightChart.setScaleEnabled(false);
        weightChart.setVisibleXRangeMaximum(7);
        weightChart.setPinchZoom(false);

        //不显示说明
        Legend legend = weightChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = weightChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_color));
        // This replaces the earlier maximum of 7, so the visible width equals the number of
        // baseline points; 4 points span x 0 to 3 and fit fully.
        weightChart.setVisibleXRangeMaximum(whiteValues.size());
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String date = "";
                // x = 0 gets the start label and the last baseline x gets the final label. Other
                // ticks show the two-digit day from parseDate(startDate).plusDays((int) value).
                if (value == 0) {
                    date = "起始";
                } else if (value == whiteValues.size() - 1) {
                    date = "最终";
                } else {
                    DateTimeFormatter formatter = DateTimeFormatter
                            .ofPattern("dd");
                    date = parseDate(startDate).plusDays((int) value)
                            .format(formatter);
                }
                return date;
            }
        });

        YAxis yAxisL = weightChart.getAxisLeft();
        yAxisL.setDrawAxisLine(false);
        yAxisL.setDrawGridLines(false);
        yAxisL.setDrawLabels(false);
        yAxisL.setAxisMinimum(0);
        // The axis top is twice the current weight unless max/1000 reaches that, in which case it
        // is 1000. For example, current 60 and max 62 give 0.062 < 120, so the top is 120.
        yAxisL.setAxisMaximum((max / 1000f) >= currentWeight * 2 ? 1000f : currentWeight * 2);

        YAxis yAxisRight = weightChart.getAxisRight();
        yAxisRight.setEnabled(false);

        // 设置描述
        weightChart.setDescription(null);

        // 动画
        weightChart.animateY(1000);
    }

    /**
     * Counts both ends of the range: equal dates give 1, an end one day after the start gives 2,
     * and an end one day before the start gives 0.
     */
    protected int daysBetween(LocalDate startDate, LocalDate endDate) {
        long end = endDate.toEpochDay();
        long begin = startDate.toEpochDay();
        return (int) (end - begin) + 1;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; 145 dp at density 2.75 gives
     * 398.75 + 0.5, which becomes 399.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
