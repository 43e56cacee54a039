/*
 * One page of the plan preview: a pull-to-refresh list of a single day's meals. The plan id and
 * day number come from the arguments set in newInstance. onRefresh sends a detail request with
 * them, and onParsed fills the list and stops the refresh spinner.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.adapter.PreviewPlanFoodAdapter;
import com.fenbevia.jsq.concrete.base.bean.DailyPlanDetail;
import com.fenbevia.jsq.concrete.base.request.PreviewPlanFoodDetailReq;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

public class PreviewPlanFoodFragment extends LoadingFragment implements SwipeRefreshLayout.OnRefreshListener, OnParseObserver2<DailyPlanDetail> {


    private PreviewPlanFoodAdapter adapter;

    /**
     * progress is the day number that the request asks for, counted from one.
     */
    public static PreviewPlanFoodFragment newInstance(String planId, int progress) {
        PreviewPlanFoodFragment instance = new PreviewPlanFoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("system_plan_id", planId);
        bundle.putInt("progress", progress);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.preview_plan_food_fragmemt_layout, null);
        RecyclerView recycleView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // The list starts with no items and fills only after the first response arrives.
        adapter = new PreviewPlanFoodAdapter(null);
        recycleView.setAdapter(adapter);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Loading starts right away, so the page does not stay empty until the user pulls to
        // refresh.
        onRefresh();
        return view;
    }


    @Override
    public void onParsed(DailyPlanDetail item, int id, MultiLoader<?> loader) {
        // Only results tagged 2175 are handled; any other id is ignored.
        if (id == 2175) {
            adapter.setItems(item.getPlanMealList());
            // The response can arrive after the view is gone, so the spinner is looked up only
            // while a view exists.
            if (getView() != null) {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh_layout);
                refreshLayout.setRefreshing(false);
            }
        }

    }

    @Override
    public void onRefresh() {
        // Without arguments no request is sent.
        if (getArguments() != null) {
            PreviewPlanFoodDetailReq req = new PreviewPlanFoodDetailReq(getArguments().getString("system_plan_id"), getArguments().getInt("progress"), this);
            req.executeTask();
        }
    }
}
