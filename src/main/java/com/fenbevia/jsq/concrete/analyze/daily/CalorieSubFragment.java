/*
 * Calorie page of the daily analysis. It requests the day's statistics for the selected date. On
 * result flag 655, it fills the pie chart with meal percentages and the progress list with the
 * server's items plus a total-intake row.
 */
package com.fenbevia.jsq.concrete.analyze.daily;

import android.view.LayoutInflater;
import android.view.View;

import com.github.mikephil.charting.data.PieEntry;
import com.fenbevia.jsq.concrete.base.adapter.CalorieProgressAdapter;
import com.fenbevia.jsq.concrete.base.bean.BaseProgress;
import com.fenbevia.jsq.concrete.base.bean.Percent;
import com.fenbevia.jsq.concrete.base.bean.StatDailyData;
import com.fenbevia.jsq.concrete.base.request.StatDailyDataReq;
import com.fenbevia.jsq.request.MultiLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalorieSubFragment extends BaseSubDailyFragment{
    @Override
    protected CalorieProgressAdapter createAdapter(View headerView, LayoutInflater inflater) {
        return new CalorieProgressAdapter(headerView, getContext());
    }

    @Override
    protected List<PieEntry> getPieEntries() {
        // Placeholder set of four zero-valued meal entries, used by setEmptyChartVisible to reset
        // the main chart for the empty state.
        List<PieEntry> pieEntries = new ArrayList<>(3);
        pieEntries.add(new PieEntry(0, "早餐0%"));
        pieEntries.add(new PieEntry(0, "午餐0%"));
        pieEntries.add(new PieEntry(0, "晚餐0%"));
        pieEntries.add(new PieEntry(0, "加餐0%"));
        return pieEntries;
    }

    @Override
    protected void loadData() {
        // Failures go to the base class's session-failure observer; success comes back through
        // onParsed.
        new StatDailyDataReq(getSelectedDate(), getFailSessionObserver2(), this).executeTask();
    }

    @Override
    public void onParsed(Object o, int flag, MultiLoader<?> form) {
        switch (flag) {
            case 655:
                if (getActivity() == null || !isAdded()) return;

                StatDailyData data = (StatDailyData) o;

                List<PieEntry> entries = new ArrayList<>();
                for (Percent percent : data.getPercents()) {
                    // The label joins the name and the rounded percent: for example, a name of 早餐
                    // with 33.333 becomes 早餐33.3%, which the legend shows because entry labels are
                    // hidden.
                    entries.add(new PieEntry(percent.getPercent().floatValue(), String.format(Locale.CHINA, "%s%s%%", percent.getName(), decimalFormat.format(percent.getPercent().doubleValue()))));
                }

                // A total of zero or less shows the single-color overlay ring instead of real
                // slices.
                if (data.getTotalCal().doubleValue() <= 0) {
                    setEmptyChartVisible(true);
                    showEmptyPie();
                }else {
                    setEmptyChartVisible(false);
                    setPieData(entries);
                }

                // The total-intake row goes last and pairs the total calories with the advised
                // calories.
                List<BaseProgress> progresses = new ArrayList<>(data.getProgresses().size() + 1);
                progresses.addAll(data.getProgresses());
                progresses.add(new BaseProgress("总摄入",data.getTotalCal(),data.getCaloriesAdvice()));

                // Label width is the character count of the longest server item name; for example,
                // names of 2 and 4 characters give 4. The appended total row is not measured.
                int max = 0;
                for (BaseProgress progress : data.getProgresses()) {
                    if (max < progress.getName().length()) {
                        max = progress.getName().length();
                    }
                }
                progressAdapter.setLabelWidth(max);
                progressAdapter.setItems(progresses);
                break;
        }
    }
}
