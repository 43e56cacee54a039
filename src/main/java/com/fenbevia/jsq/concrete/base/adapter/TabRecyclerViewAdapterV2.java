/*
 * Builds a fixed tab strip that always frames the day tabs with two extra tabs: 准备 at position 0
 * and 完成 at the end. Tabs between them are labelled by day number. A tap calls the listener with
 * the view and then moves the underline and bold highlight to the position stored in the view's
 * tag.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public class TabRecyclerViewAdapterV2 extends RecyclerView.Adapter implements View.OnClickListener {
    private int selectedIndex = 0;
    /**
     * Number of day tabs only; the two framing tabs are added in getItemCount.
     */
    private int itemCount;
    private OnTabSelectListener listener;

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

    public TabRecyclerViewAdapterV2(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public int getItemCount() {
        // Example: itemCount 5 gives 7 rows: 0 is 准备, 1 to 5 are 第1天 to 第5天, and 6 is 完成. With
        // itemCount 0 only the two framing tabs remain.
        return itemCount + 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        // The last position is checked first, so the end tab is always 完成 whatever the count.
        if (position == getItemCount() - 1) {
            h.title.setText("完成");
        } else if(position == 0){
            h.title.setText("准备");
        }else{
            // The position is used as-is because position 0 is taken by 准备, so day numbers match
            // positions.
            StringBuffer stringBuffer = new StringBuffer().append("第").append(position).append("天");
            h.title.setText(stringBuffer);
        }
        // The boxed position is read back in onClick to select this tab.
        h.itemView.setTag(R.id.common_data, position);
        // The selected tab gets its underline and a 15 sp bold title; the rest use 14 sp regular
        // text with the underline kept INVISIBLE so heights match.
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
     * Rebinds all rows so the old selection loses its highlight.
     */
    public void setSelectedPosition(int position) {
        this.selectedIndex = position;
        notifyDataSetChanged();
    }


}
