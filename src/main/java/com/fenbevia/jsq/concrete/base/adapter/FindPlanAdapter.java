/*
 * Lists plans by name so one can be picked. Tapping a row sets RESULT_OK with the tapped Plan in
 * the data extra and closes the hosting FindPlanActivity. The plan reaches onClick through the
 * common_data tag set in bindItemAt.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseHolder;
import com.fenbevia.jsq.adapter.recycle.HeaderFooterAdapter;
import com.fenbevia.jsq.concrete.base.bean.Plan;
import com.fenbevia.jsq.concrete.main.vip.experience.FindPlanActivity;

import java.util.ArrayList;

public class FindPlanAdapter extends HeaderFooterAdapter<Plan, FindPlanAdapter.ViewHolder> implements
        View.OnClickListener {

    public FindPlanAdapter() {
        // No header or footer, and an empty plan list to start.
        super(null, new ArrayList<Plan>(0), null);
    }

    @Override
    public void onClick(View v) {
        // Both casts require the row to live in FindPlanActivity; the result is set before finish
        // so the caller receives it.
        Plan plan = (Plan) v.getTag(R.id.common_data);
        ((FindPlanActivity) v.getContext()).setResult(Activity.RESULT_OK, new Intent().putExtra("data", plan));
        ((FindPlanActivity) v.getContext()).finish();
    }


    /**
     * Same as the no-argument form, but with the given header and footer views.
     */
    public FindPlanAdapter(View headerView, View footerView) {
        super(headerView, new ArrayList<Plan>(0), footerView);

    }

    @Override
    public FindPlanAdapter.ViewHolder createItemViewHolder(ViewGroup parent, int type) {
        FindPlanAdapter.ViewHolder holder = new FindPlanAdapter.ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.find_plan_item_layout, parent, false)
        );
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void bindItemAt(FindPlanAdapter.ViewHolder holder, Plan data, int index) {
        holder.itemView.setTag(R.id.common_data, data);
        holder.nameText.setText(data.getName());

    }

    public static class ViewHolder extends BaseHolder {

        TextView nameText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.name);
        }
    }
}
