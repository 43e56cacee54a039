/*
 * Shows each BaseProgress as a row with a name label, current value, maximum with its unit and a
 * horizontal progress bar, inside a list that may have a header and a footer. bindItemAt works out
 * from the row position whether the row is the first or last data row and gives it rounded top or
 * bottom corners. It colours the current value and the bar red when the current value is over the
 * maximum, and blue otherwise. setLabelWidth changes the label width in ems and rebinds every row.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.qqtheme.framework.util.CompatUtils;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.BaseProgress;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CalorieProgressAdapter extends HeaderFooterAdapter<BaseProgress, CalorieProgressAdapter.Holder> {

    /**
     * Prints at most two decimals and drops trailing zeros, so 12.0 shows as "12", 12.5 as "12.5"
     * and 3.14159 as "3.14".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.##");

    /**
     * Label width in ems, set through setLabelWidth. Any value below 3, including the initial 0,
     * is shown as 3 ems.
     */
    private int labelWidth;
    /**
     * Used only to load the red and blue progress drawables in bindItemAt.
     */
    private Context context;

    public CalorieProgressAdapter(@Nullable View header, @Nullable Context context) {
        // Starts with an empty list and no footer, so rows appear only once data is added through
        // the base adapter.
        this(header, new ArrayList<>(), null, context);
    }

    public CalorieProgressAdapter(@Nullable View header, @Nullable List<BaseProgress> list, @Nullable View footer, @Nullable Context context) {
        super(header, list, footer);
        this.context = context;
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item_layout_2, parent, false));
    }

    @Override
    public void bindItemAt(Holder holder, BaseProgress item, int position) {
        // The first data row sits at position 1 when there is a header. The last one sits one
        // place before the footer. For example, a header, 3 items and a footer give getItemCount()
        // 5, so position 1 gets the top corners, 3 the bottom corners and 2 plain white. With a
        // single item, the top branch matches first.
        if (position == (hasHeaderView() ? 1 : 0)) {
            holder.itemView.setBackgroundResource(R.drawable.bg_corner_white_top);
        } else if (position == getItemCount() - (hasFooterView() ? 2 : 1)){
            holder.itemView.setBackgroundResource(R.drawable.bg_corner_white_bottom);
        } else if (position == (getItemCount() - 1) && hasFooterView()){
            holder.itemView.setBackgroundResource(- 1);
        }else {
            holder.itemView.setBackgroundResource(R.color.colorWhite);
        }
        holder.nameView.setText(item.getName() == null ? "" : item.getName());
        // Ems count characters, so the label keeps at least three characters of width even when a
        // smaller width is set.
        if (labelWidth < 3) {
            holder.nameView.setEms(3);
        } else {
            holder.nameView.setEms(labelWidth);
        }
        if (item.getCurrent()==0) {
            // INVISIBLE keeps the view's space, so a zero value leaves the row layout unchanged.
            holder.currentView.setVisibility(View.INVISIBLE);
        }else {
            holder.currentView.setVisibility(View.VISIBLE);
        }
        // Equal values count as within the limit and stay blue.
        if(item.getCurrent()> item.getMax()){
            holder.currentView.setTextColor(holder.currentView.getContext().getResources().getColor(R.color.red_ff4c4c));
            holder.progressBar.setProgressDrawable(CompatUtils.getDrawable(context, R.drawable.progress_horizontal_red));
        }else{
            holder.currentView.setTextColor(holder.currentView.getContext().getResources().getColor(R.color.blue_83BBE8));
            holder.progressBar.setProgressDrawable(CompatUtils.getDrawable(context, R.drawable.progress_horizontal_blue));
        }
        holder.currentView.setText(decimalFormat.format(item.getCurrent()));
        StringBuffer sb = new StringBuffer().append(decimalFormat.format(item.getMax()))
                .append(TextUtils.isEmpty(item.getUnit()) ? "千卡" : item.getUnit());
        holder.maxView.setText(sb);
        // ProgressBar takes ints, so fractions are cut off. A max of 1500.7 with a current of
        // 1600.2 becomes 1500 and 1600, and the bar shows as full.
        holder.progressBar.setMax((int) item.getMax());
        holder.progressBar.setProgress((int) item.getCurrent());
    }

    protected void bindGap(Holder holder, BaseProgress item, int position) {
        holder.gapText.setText(decimalFormat.format(item.getGap()));
    }


    static class Holder extends BaseHolder {
        TextView nameView;
        TextView currentView;
        TextView gapText;
        TextView maxView;
        ProgressBar progressBar;

        public Holder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            currentView = (TextView) itemView.findViewById(R.id.common_current);
            maxView = (TextView) itemView.findViewById(R.id.common_max);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }
    }

    public void setLabelWidth(int width) {
        labelWidth = width;
        // Every bound row reads labelWidth again, so all rows are refreshed.
        notifyDataSetChanged();
    }
}
