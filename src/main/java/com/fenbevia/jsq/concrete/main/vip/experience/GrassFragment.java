/*
 * Reuses DryCargoFragment's list screen for another feed by supplying four pieces: a GrassReq as
 * the data request, a 5 dp spacing item decoration, no header view, and its own refresh broadcast
 * action.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fenbevia.jsq.concrete.base.request.GrassReq;
import com.fenbevia.jsq.concrete.base.request.RecommendReq;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

public class GrassFragment extends DryCargoFragment {

	/**
	 * A separate action lets refresh broadcasts aimed at this tab be told apart from those of
	 * other DryCargoFragment screens.
	 */
	public static final String REFRESH_ACTION2 = "refresh_discovery_tab_GrassFragment";

	@Override
	protected RecyclerView.ItemDecoration createItemDecoration() {
		return new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 5.0F), 2);
	}

	@Override
	protected RecommendReq createRequest() {
		return new GrassReq();
	}

	@Override
	protected View createHeaderView(LayoutInflater layoutInflater) {
		return null;
	}

	@Override
	protected String getRefreshAction() {
		return REFRESH_ACTION2;
	}
}
