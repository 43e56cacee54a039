/*
 * Base for the daily analysis pages. It builds a list whose adapter, made by the subclass, wraps a
 * header holding two pie charts: a main chart for real data and an overlay chart for the empty
 * state. The subclass's loadData runs once the view is created, and again when a local
 * "date_change" broadcast arrives either with no date or with the date this page shows. The date
 * comes from the host activity or parent fragment if either implements OnFetchDateListener, and
 * otherwise falls back to today. The receiver lives only between onCreateView and onDestroyView.
 */
package com.fenbevia.jsq.concrete.analyze.daily;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.adapter.CalorieProgressAdapter;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.CustomLinearLayoutManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

public abstract class BaseSubDailyFragment extends LoadingFragment implements OnParseObserver2<Object>{
    private OnFetchDateListener dateListener;
    /**
     * Formats percentages with at most one decimal. The constructor sets HALF_UP, so 12.25 becomes
     * 12.3 instead of the default HALF_EVEN result 12.2.
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.#");
    protected CalorieProgressAdapter progressAdapter;
    private PieChart mainPieChart;
    private PieChart emptyPieChart;
    public static final String DATE_CHANGE_ACTION = "date_change";


    private BroadcastReceiver dateChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is detached are ignored, so no load starts
            // without an activity.
            if (getActivity() == null || !isAdded()) return;
            // A broadcast without a date reloads in every case; one with a date reloads only if it
            // equals getSelectedDate().
            LocalDate date = (LocalDate) intent.getSerializableExtra("date");
            if (date == null) {
                loadData();
            } else {
                if (date.equals(getSelectedDate())) {
                    loadData();
                }
            }
        }
    };

    public BaseSubDailyFragment(){
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.calorie_sub_layout, null);
        // The header holding both charts is inflated on its own and handed to the subclass's
        // adapter rather than placed in the content view.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.pie_view_header_layout, null);

        mainPieChart = (PieChart) headerView.findViewById(R.id.pie_view);
        emptyPieChart = (PieChart) headerView.findViewById(R.id.pie_view2);

        stylePieChart(mainPieChart);
        stylePieChart(emptyPieChart);

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // progressAdapter is assigned only here, so subclass code that uses it, such as
        // CalorieSubFragment.onParsed, depends on createView having run.
        recyclerView.setAdapter(progressAdapter = createAdapter(headerView, inflater));

        return contentView;
    }

    protected abstract CalorieProgressAdapter createAdapter(View headerView,LayoutInflater inflater);

    /**
     * When the overlay is shown, the main chart is also reset with the subclass's placeholder
     * entries, which replaces earlier slices. INVISIBLE rather than GONE keeps the overlay's space
     * in the header.
     */
    protected void setEmptyChartVisible(boolean visible){
        emptyPieChart.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if(visible){
            setPieData(getPieEntries());
            emptyPieChart.invalidate();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is checked before the parent fragment, so an implementing host activity
        // takes precedence.
        if (context instanceof OnFetchDateListener) {
            dateListener = (OnFetchDateListener) context;
        } else if (getParentFragment() instanceof OnFetchDateListener) {
            dateListener = (OnFetchDateListener) getParentFragment();
        }
    }

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Registration is tied to the view, and onDestroyView removes it, so a recreated view
        // registers again without leaving a duplicate receiver.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(dateChangeReceiver, new IntentFilter(DATE_CHANGE_ACTION));
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(dateChangeReceiver);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load for the current date; later loads come from the date-change receiver.
        loadData();
    }

    /**
     * Returns color resource ids, not color values; setPieData resolves them with
     * ContextCompat.getColor and reads indexes 0 to 2, so an override must supply at least three.
     */
    protected ArrayList<Integer> getPieColors(){
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(R.color.pie_color1);
        colors.add(R.color.pie_color2);
        colors.add(R.color.pie_color3);
        return colors;
    }

    protected LocalDate getSelectedDate() {
        // Falls back to today both when no listener was found and when the listener returns null.
        LocalDate date = dateListener == null ? LocalDate.now() : dateListener.getSelectedDate();
        if (date == null) {
            date = LocalDate.now();
        }
        return date;
    }

    protected abstract List<PieEntry> getPieEntries();

    /**
     * Draws one slice of value 100 in pie_color4 on the overlay chart with values and legend off,
     * giving a full single-color ring.
     */
    protected void showEmptyPie(){
        List<PieEntry> pieEntries = new ArrayList<>(1);
        pieEntries.add(new PieEntry(100, ""));
        PieDataSet data = new PieDataSet(pieEntries, "");

        data.setDrawIcons(false);
        data.setDrawValues(false);

        data.setSliceSpace(1f);
        data.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getAppManager(),R.color.pie_color4));
        data.setColors(colors);

        PieData pieData = new PieData(data);
        pieData.setValueFormatter(new PercentFormatter(new DecimalFormat("0.##")));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        emptyPieChart.setData(pieData);
        Legend legend = emptyPieChart.getLegend();
        legend.setEnabled(false);
        emptyPieChart.highlightValues(null);
        emptyPieChart.invalidate();
    }

    protected void stylePieChart(PieChart chart){
        chart.setNoDataText("");

        // Percent mode shows each slice as a share of the total, so entries need not sum to 100.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);

        chart.setDragDecelerationFrictionCoef(0.95f);

        chart.setDrawCenterText(false);

        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);

        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setTextSize(13);
        l.setFormSize(13);
        l.setTextColor(ContextCompat.getColor(getAppManager(),R.color.gray_color));
        // Entry labels are not drawn on slices, so names appear only in the legend; subclasses put
        // the percent into each label for that reason.
        chart.setDrawEntryLabels(false);
    }

    protected void setPieData(List<PieEntry> pieEntries) {
        PieDataSet data = new PieDataSet(pieEntries, "");

        data.setDrawIcons(false);
        data.setDrawValues(false);

        data.setSliceSpace(1f);
        data.setSelectionShift(5f);

        // Three colors come from getPieColors and a fourth is a fixed pink. The chart library
        // cycles through the colors when there are more entries than colors.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(getAppManager(), getPieColors().get(0)));
        colors.add(ContextCompat.getColor(getAppManager(), getPieColors().get(1)));
        colors.add(ContextCompat.getColor(getAppManager(), getPieColors().get(2)));
        colors.add(ContextCompat.getColor(getAppManager(), R.color.pink_color_FFB5CE));
        data.setColors(colors);

        PieData pieData = new PieData(data);
        pieData.setValueFormatter(new PercentFormatter(new DecimalFormat("0.##")));
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.WHITE);
        mainPieChart.setData(pieData);

        Legend legend = mainPieChart.getLegend();
        legend.setEnabled(true);

        // undo all highlights
        mainPieChart.highlightValues(null);

        mainPieChart.invalidate();
    }
}
