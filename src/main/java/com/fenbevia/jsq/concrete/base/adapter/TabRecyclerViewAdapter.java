/*
 * Builds a fixed strip of day tabs without a data source: itemCount tabs labelled 第1天 up to 第N天,
 * plus one final tab labelled 完成 when completeText is not empty. Only whether completeText is
 * empty matters; its text is never displayed. Tapping a tab calls the listener with the view, then
 * moves the underline and bold highlight to the tapped position.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public class TabRecyclerViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private int selectedIndex = 0;
    /**
     * Number of day tabs, fixed at construction; the completion tab is not included.
     */
    private int itemCount;
    private OnTabSelectListener listener;
    /**
     * Acts only as a switch: null or "" means no completion tab.
     */
    private String completeText;

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectListener {
        void onTabSelected(View view);
    }

    private class Holder extends RecyclerView.ViewHolder {
        private TextView title;
        private View line;

        Holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            line = itemView.findViewById(R.id.line);
        }
    }

    public TabRecyclerViewAdapter(int itemCount, String completeText) {
        this.itemCount = itemCount;
        this.completeText = completeText;
    }

    @Override
    public int getItemCount() {
        // Example: itemCount 7 with a non-empty completeText gives 8 rows, positions 0 to 7, the
        // last being the completion tab; with null or "" it gives 7.
        if (TextUtils.isEmpty(completeText)) {
            return itemCount;
        } else {
            return itemCount + 1;
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        // Both checks are needed: without the emptiness test, the last day tab would be relabelled
        // when no extra tab exists.
        if (position == getItemCount() - 1 && !TextUtils.isEmpty(completeText)) {
            h.title.setText("完成");
        } else {
            // Positions are zero-based, so position 0 reads 第1天 and position 6 reads 第7天.
            StringBuffer stringBuffer = new StringBuffer().append("第").append(position + 1).append("天");
            h.title.setText(stringBuffer);
        }
        // The boxed position is read back in onClick to select this tab.
        h.itemView.setTag(R.id.common_data, position);
        if (position == selectedIndex) {
            h.line.setVisibility(View.VISIBLE);
            h.title.setTextSize(15);
            h.title.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            h.line.setVisibility(View.INVISIBLE);
            h.title.setTextSize(14);
            h.title.setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onClick(View v) {
        listener.onTabSelected(v);
        setSelectedPosition((Integer) v.getTag(R.id.common_data));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    /**
     * Rebinds all rows, because the previously selected tab must also lose its highlight.
     */
    public void setSelectedPosition(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }

}
