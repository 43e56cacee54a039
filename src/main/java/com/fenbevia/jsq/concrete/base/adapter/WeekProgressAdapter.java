/*
 * Shows weekly progress rows between optional header and footer views, while HeaderFooterAdapter
 * holds the list and calls createItemViewHolder and bindItemAt. Each row shows a name, the current
 * value with its unit, the suggested min-to-max range and a bar driven by max and current.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.WeeklyProgress;
import com.fenbevia.jsq.widget.progress.BarPercentLayout;

import java.util.List;
import java.util.Locale;

public class WeekProgressAdapter extends HeaderFooterAdapter<WeeklyProgress, WeekProgressAdapter.Holder> {
    public WeekProgressAdapter(@Nullable View headerView, @Nullable List<WeeklyProgress> dataArray, @Nullable View footerView) {
        super(headerView, dataArray, footerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.week_progress_item_layout, parent, false));
    }

    @Override
    public void bindItemAt(Holder holder, WeeklyProgress item, int position) {
        // A null name is shown as empty text rather than keeping the name of a recycled row.
        holder.name.setText(item.getName() == null ? "" : item.getName());
        // The value and unit are joined with no space; for example, current 3 with unit "g" shows
        // as "3g". Locale.CHINA fixes the digit format.
        holder.number.setText(String.format(Locale.CHINA, "%d%s", item.getCurrent(), item.getUnit()));
        // With min 2 and max 5, this shows (建议2-5).
        holder.range.setText(String.format(Locale.CHINA, "(建议%d-%d)", item.getMin(), item.getMax()));
        // Max is passed first and current second; how the bar fills from them is set by
        // BarPercentLayout.
        holder.progress.setProgress(item.getMax(), item.getCurrent());
    }

    /**
     * Caches the name, value, range and bar views once per inflated row.
     */
    static class Holder extends BaseHolder {
        TextView name, number, range;
        BarPercentLayout progress;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            number = view.findViewById(R.id.common_number);
            range = view.findViewById(R.id.common_range);
            progress = view.findViewById(R.id.common_progress);
        }
    }
}
