/*
 * Shows one strategy tab's items as a vertical list. newInstance stores the tab in the arguments,
 * and createView reads it back to build a StrategyReq for a StrategyAdapter bound to the page's
 * swipe-refresh layout, then starts loading.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.adapter.StrategyAdapter;
import com.fenbevia.jsq.concrete.base.bean.StrategyTab;
import com.fenbevia.jsq.concrete.base.request.StrategyReq;
import com.fenbevia.jsq.fragment.LoadingFragment;

public class StrategyFragment extends LoadingFragment {

    /**
     * The tab is stored as a Serializable under "data", the same key createView reads, so the
     * fragment should be created through this method.
     */
    public static StrategyFragment newInstance(StrategyTab strategyTab) {
        StrategyFragment fragment = new StrategyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", strategyTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.strategy_fragment_layout, null);
        RecyclerView recycle = rootView.findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The adapter gets both the refresh layout and a request built from this fragment's tab,
        // so each page loads only its own tab's data.
        PageAdapter strategyAdapter = new StrategyAdapter((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout), new StrategyReq((StrategyTab) getArguments().getSerializable("data")));
        recycle.setAdapter(strategyAdapter);
        strategyAdapter.load();
        return rootView;
    }
}
