/*
 * Read-only variant of AddMealPlanAdapter for showing a meal plan's details. It reuses the
 * parent's holders and sub-item binding, then hides the per-meal add button and each sub-item's
 * delete control.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.PlanSubItem;

public class MealPlanDetailAdapter extends AddMealPlanAdapter {

    public MealPlanDetailAdapter(@Nullable View headerView) {
        super(headerView);
    }

    public MealPlanDetailAdapter(@Nullable View headerView, @Nullable View footerView) {
        super(headerView, footerView);
    }

    @Override
    public Holder createItemViewHolder(ViewGroup parent, int viewType) {
        Holder holder = super.createItemViewHolder(parent, viewType);
        //饮食方案添加设置成不可设置
        if(holder.addButton != null){
            holder.addButton.setVisibility(View.INVISIBLE);
        }
        return holder;
    }

    @Override
    protected void bindSubItem(Holder holder, MealPlanItem planItem, PlanSubItem subItem, View child) {
        super.bindSubItem(holder, planItem, subItem, child);
        // Assumes every sub-item child view contains common_delete. GONE removes the control from
        // layout after the parent has finished binding the child.
        View delView = child.findViewById(R.id.common_delete);
        delView.setVisibility(View.GONE);
    }
}
