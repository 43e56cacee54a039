/*
 * Reuses MealRecordAdapter unchanged except that it overrides the empty-list hook with an empty
 * body.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;

import com.fenbevia.jsq.concrete.base.request.MealRecordReq;

/**
 * 空数据时不显示开始按钮的膳食记录适配器.
 */
public class VipMealRecordAdapter extends MealRecordAdapter {
    public VipMealRecordAdapter(@NonNull SwipeRefreshLayout swipeRefreshLayout, MealRecordReq request) {
        super(swipeRefreshLayout, request);
    }

    @Override
    protected void showStartButtonIfEmpty() {
    }
}
