/*
 * Binds a RefreshAdapter to a SwipeRefreshLayout. A swipe runs the request unless a load is
 * already in progress, and each parsed list replaces the shown items. A load end stops the spinner
 * through stopRefresh and clears the loading flag. An optional listener is told about every swipe.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.listener.OnSwipeRefreshListener;
import com.fenbevia.jsq.request.ListGet;

import java.util.List;

public abstract  class SwipeRefreshAdapter <T,P extends ListGet<T>,H extends BaseHolder> extends RefreshAdapter<T, P, H> implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeLayout;
	/**
	 * True after onLoadStart and false after onLoadEnd. onRefresh only starts a load while it is
	 * false.
	 */
	private boolean loading;
	private OnSwipeRefreshListener refreshListener;

	public SwipeRefreshAdapter(SwipeRefreshLayout layout, RecyclerView recyclerView, P request, List<T> items,View headerView) {
		super(recyclerView, request,items,headerView);
		layout.setOnRefreshListener(this);
		swipeLayout = layout;
	}

	@Override
	protected void stopRefresh(){
		swipeLayout.setRefreshing(false);
	}

	@Override
	public void onLoadEnd() {
		super.onLoadEnd();
		// The superclass runs first, so the spinner is stopped before the flag allows a new
		// request.
		loading = false;
	}

	@Override
	public void onLoadStart() {
		loading = true;
	}

	@Override
	public void onParsed(List<T> list) {
		appendData(list,true);
	}

	@Override
	public void onRefresh() {
		// While a load is running the swipe starts no second request; the running load's end stops
		// the spinner.
		if(!loading){
			getRequest().executeTask();
		}
		// The listener is told even when no request was started.
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}

	public void setRefreshListener(OnSwipeRefreshListener l) {
		refreshListener = l;
	}

}
