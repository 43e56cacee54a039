/*
 * Feeds a scrollable grid of text cells from a list of rows, with row 0 styled as a two-line
 * header on a gray background. onBindViewHolder tags each cell with its row index, and onClick
 * reads that tag to report which row was tapped to an optional listener. Every cell uses the same
 * holder type and layout.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;

import java.util.ArrayList;
import java.util.List;

import ninja.poepoe.library.PanelAdapter;

public class MonthAnalyzeAdapter extends PanelAdapter implements View.OnClickListener {

    /**
     * Row-major cell text. Row 0 is the header, and its size fixes the column count.
     */
    private List<List<CharSequence>> rows;

    public MonthAnalyzeAdapter() {
        this(new ArrayList<List<CharSequence>>(0));
    }

    public MonthAnalyzeAdapter(List<List<CharSequence>> rows) {
        this.rows = rows;
    }

    // number of rows
    @Override
    public int getRowCount() {
        return rows.size();
    }

    // number of columns, taken from the first row
    @Override
    public int getColumnCount() {
        // Requires at least one row; every row has to have at least as many cells as row 0, or
        // onBindViewHolder goes out of range.
        return rows.get(0).size();
    }

    @Override
    public int getItemViewType(int row, int column) {
        return super.getItemViewType(row, column);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int row, int column) {
        CharSequence content = rows.get(row).get(column);
        TitleViewHolder holder = (TitleViewHolder) viewHolder;
        // Only the row index is stored, because the listener reports whole rows and not single
        // cells.
        holder.titleView.setTag(R.id.common_position, row);
        holder.titleView.setText(content);
        // Column 0 gets a minimum width of 5 ems, and every other column gets 6.
        holder.titleView.setMinEms(column == 0 ? 5 : 6);
        holder.titleView.setMaxLines(row == 0 ? 2 : 1);
        holder.titleView.setLines(row == 0 ? 2 : 1);
        // A colour of 0 is fully transparent, which clears the gray background on recycled
        // non-header cells.
        holder.titleView.setBackgroundColor(row == 0 ? ContextCompat.getColor(holder.itemView.getContext(), R.color.gray_color9) : 0);
        holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.common_text_color));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleViewHolder holder = new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_month_analyze_layout, parent, false));
        // Each cell's text view, not the holder's root, is the click target, which matches the
        // common_text_view id checked in onClick.
        holder.titleView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_text_view:
                if (rowClickListener == null) return;
                // A missing or non-Integer tag falls back to row 0.
                int row = v.getTag(R.id.common_position) instanceof Integer ? (int) v.getTag(R.id.common_position) : 0;
                rowClickListener.onRowClick(row);
                break;
        }
    }

    /**
     * Stays null until a listener is set, and taps are ignored while it is null.
     */
    private OnClickGridRowListener rowClickListener;

    public void setOnClickGridRowListener(OnClickGridRowListener listener) {
        rowClickListener = listener;
    }

    public interface OnClickGridRowListener {
        void onRowClick(int row);
    }

    static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.common_text_view);
        }
    }
}
