/*
 * Shows a month's grid of data in a scrollable panel for a chosen month and opens a daily summary
 * when a row is tapped. The chosen month is kept as a YearMonth tag on the date text.
 * onViewCreated selects the current month, tapping the date text opens DateFragment seeded with
 * the tagged month, and each selection updates the text and requests that month's grid. onParsed
 * builds the adapter and stores the raw response as the panel's tag, which onRowClick reads to map
 * rows to days.
 */
package com.fenbevia.jsq.concrete.main.vip.summary;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.adapter.MonthAnalyzeAdapter;
import com.fenbevia.jsq.concrete.base.bean.MonthData;
import com.fenbevia.jsq.concrete.base.bean.MonthGridData;
import com.fenbevia.jsq.concrete.base.bean.MonthInfoDetail;
import com.fenbevia.jsq.concrete.base.request.MonthDataReq;
import com.fenbevia.jsq.concrete.base.request.MonthGridDataReq;
import com.fenbevia.jsq.concrete.main.vip.summary.detail.DailyMealSummaryActivity;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import ninja.poepoe.library.ScrollablePanelView;

import org.threeten.bp.YearMonth;

public class MonthlyAnalyzeFragment extends LoadingFragment implements OnParseObserver2<Object>, View.OnClickListener, DateFragment.OnSelectDateListener, MonthAnalyzeAdapter.OnClickGridRowListener {

    private TextView dateText;
    private ScrollablePanelView panelView;

    private void loadMonthData(int year, int month) {
        // Each call sends a new request, and its result comes back through onParsed.
        new MonthGridDataReq(year, month, this).executeTask();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.month_analyze_layout, container, false);
    }

    @Override
    public void onDateSelected(int year, int month) {
        // This tag is what onClick reads to seed the picker the next time it opens.
        dateText.setTag(R.id.common_time, YearMonth.of(year, month));
        // For example, year 2024 and month 3 become "2024年03月".
        dateText.setText(String.format(Locale.CHINA, "%04d年%02d月", year, month));
        loadMonthData(year, month);
    }

    @Override
    public void onRowClick(int position) {
        // This tag is set in onParsed, so it is null before the first response arrives and the tap
        // is ignored.
        MonthData monthData = (MonthGridData) panelView.getTag(R.id.common_data);
        if (monthData == null) {
            return;
        }
        // Position 0 never maps to a day. Content rows are offset by one, so position 3 reads
        // contentList index 2.
        if (position <= 0) {
            return;
        }
        int index = position - 1;
        if (index >= monthData.getContentList().size()) {
            return;
        }
        MonthInfoDetail detail = monthData.getContentList().get(index);
        if (detail.getDate() == null) {
            return;
        }
        Intent intent = DailyMealSummaryActivity.newIntent(getContext(), detail.getDate());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_year_month:
                YearMonth yearMonth;
                if (dateText.getTag(R.id.common_time) instanceof YearMonth) {
                    yearMonth = (YearMonth) dateText.getTag(R.id.common_time);
                } else {
                    yearMonth = YearMonth.now();
                }

                DateFragment dateFragment = DateFragment.newInstance(yearMonth.getYear(), yearMonth.getMonthValue());
                // Both the target fragment and the explicit setter point at this fragment, so
                // whichever one DateFragment ends up using, selections come back to
                // onDateSelected.
                dateFragment.setTargetFragment(this, 0);
                dateFragment.show(getFragmentManager(), null);
                dateFragment.setOnSelectDateListener(this);
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dateText = view.findViewById(R.id.common_year_month);
        dateText.setOnClickListener(this);

        panelView = view.findViewById(R.id.scrollable_panel);

        YearMonth yearMonth = YearMonth.now();
        onDateSelected(yearMonth.getYear(), yearMonth.getMonthValue());
    }

    @Override
    public void onParsed(Object data, int requestCode, MultiLoader<?> baseRequest) {
        // A response that arrives after the fragment is detached is dropped, because it needs a
        // live fragment and panel.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Responses are matched by MonthDataReq.requestCode, and the data is cast to
        // MonthGridData.
        if (requestCode == MonthDataReq.requestCode) {
            MonthGridData monthGridData = (MonthGridData) data;
            MonthAnalyzeAdapter adapter = new MonthAnalyzeAdapter(monthGridData.getGridDataList());
            adapter.setOnClickGridRowListener(this);
            panelView.setTag(R.id.common_data, data);
            panelView.setAdapter(adapter);
        }
    }
}
