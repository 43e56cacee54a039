/*
 * Lists meal plans as rows showing the name, a whole-number calorie figure and a content text, and
 * swaps in a full-width white empty page when there is nothing to show. createItemViewHolder makes
 * this adapter the click listener of each row's root view. bindItemAt tags that view with its
 * plan, and onClick reads the tag back to notify the base adapter's item listener.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.BaseListAdapter;
import com.fenbevia.jsq.concrete.base.bean.MealPlan;
import com.fenbevia.jsq.concrete.base.request.MealPlanReq;

import java.util.Locale;

public class MealPlanAdapter extends BaseListAdapter<MealPlan, MealPlanReq, MealPlanAdapter.Holder> implements View.OnClickListener {

    /**
     * Passes no header view to the base adapter.
     */
    public MealPlanAdapter(@NonNull Context context, MealPlanReq req) {
        super(context, req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only a view with id container_id is handled, so the inflated row root has to carry
            // that id for taps to reach the listener.
            case R.id.container_id:
                MealPlan plan = (MealPlan) v.getTag(R.id.common_data);
                if (plan != null && itemClickListener != null) {
                    itemClickListener.onItemClick(plan);
                }
                break;
        }
    }

    @Override
    protected View createEmptyView(Context context) {
        // Inflated without a parent, so the XML root's layout params are not applied to the empty
        // view.
        return LayoutInflater.from(context).inflate(R.layout.empty_page_layout_full_white, null);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_plan_item_layout, parent, false));
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(Holder holder, MealPlan item, int position) {
        holder.itemView.setTag(R.id.common_data, item);
        holder.nameView.setText(item.getName() == null ? "" : item.getName());
        // A null calorie value shows as "0千卡". Otherwise intValue discards any fractional part
        // instead of rounding it before "%d" formats the number.
        holder.caloriesView.setText(item.getCalorie() == null ? "0千卡" : String.format(Locale.CHINA, "%d千卡", item.getCalorie().intValue()));
        // Null names and contents become empty strings, so a recycled row never keeps the text of
        // its previous plan.
        holder.contentView.setText(item.getContent() != null ? item.getContent() : "");
    }

    static class Holder extends BaseHolder {
        TextView nameView, caloriesView, contentView;
        public Holder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.name);
            caloriesView = (TextView) v.findViewById(R.id.common_calories);
            contentView = (TextView) v.findViewById(R.id.common_content_id);
        }
    }
}
