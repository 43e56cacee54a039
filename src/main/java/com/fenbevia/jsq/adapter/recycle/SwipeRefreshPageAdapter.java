/*
 * Adds SwipeRefreshLayout pull-to-refresh to a paged adapter. A swipe calls the loader's refresh
 * unless a page after the first is loading, and an optional listener is told about every swipe.
 * Each load end hides the spinner.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fenbevia.jsq.listener.OnSwipeRefreshListener;
import com.fenbevia.jsq.request.PageLoader;

public abstract class SwipeRefreshPageAdapter <T,P extends PageLoader<T>,H extends BaseHolder> extends PageAdapter<T, P, H> implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeLayout;
	private OnSwipeRefreshListener refreshListener;
	/**
	 * Holds the same loader as the superclass, kept here to read its page number in onRefresh.
	 */
	private P loader;
	public SwipeRefreshPageAdapter(SwipeRefreshLayout swipeLayout, P request){
		this(swipeLayout,request,null);
	}

	public SwipeRefreshPageAdapter(SwipeRefreshLayout swipeLayout, P request,View headerView) {
		super(swipeLayout.getContext(),headerView,request);
		this.swipeLayout = swipeLayout;
		this.swipeLayout.setOnRefreshListener(this);
		this.loader = request;
	}

	@Override
	public void onLoadEnd() {
		super.onLoadEnd();
		// The spinner is hidden once the request has finished.
		swipeLayout.setRefreshing(false);
	}

	@Override
	public void onRefresh() {
		/**
		 * 下拉刷新：正在请求数据且不是第一页时 不执行下拉刷新操作
		 */
		boolean canRefresh = !(isLoading() && loader.getPageNum() > 0);
		// A load of page 0 can still be refreshed again; only a load of a later page blocks the
		// refresh.
		if(canRefresh){
			getRequest().refresh();
		}
		// The listener is told even when the refresh was skipped.
		if(refreshListener != null){
			refreshListener.onRefresh();
		}
	}

	public void setRefreshListener(OnSwipeRefreshListener l) {
		refreshListener = l;
	}
}
