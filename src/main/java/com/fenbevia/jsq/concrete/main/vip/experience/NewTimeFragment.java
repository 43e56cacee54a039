/*
 * Fills in the hooks DryCargoFragment asks for: NewTimeReq as the request, a SpaceItemDecoration
 * built from 5dp in pixels and the value 2, no header view, and refreshAction as the refresh
 * action.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenbevia.jsq.concrete.base.request.NewTimeReq;
import com.fenbevia.jsq.concrete.base.request.RecommendReq;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

/**
 * 发现 - 最新
 */
public class NewTimeFragment extends DryCargoFragment{
    /**
     * Public and constant so other code can use the same action string that getRefreshAction
     * returns.
     */
    public final static String refreshAction="refresh_discovery_tab_NewTimeFragment";
    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpaceItemDecoration(DensityUtil.dpToPx(getContext(),5),2);
    }

    @Override
    protected RecommendReq createRequest() {
        return new NewTimeReq();
    }

    @Override
    protected View createHeaderView(LayoutInflater inflater) {
        return null;
    }

    @Override
    protected String getRefreshAction() {
        return refreshAction;
    }



}
