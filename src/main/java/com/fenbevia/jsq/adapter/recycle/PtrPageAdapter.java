/*
 * Adds pull-to-refresh to a paged adapter through a PtrFrameLayout. reload triggers autoRefresh,
 * so refreshes show the indicator and reach the loader through onRefreshBegin, which calls the
 * loader's refresh. checkCanDoRefresh refuses a pull while a later page is loading. Every load end
 * completes the refresh animation.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.request.PageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 分页请求
 */
public abstract class PtrPageAdapter <T,P extends PageLoader<T>,H extends BaseHolder> extends PageAdapter<T, P, H> implements PtrHandler {
	private PtrFrameLayout ptrLayout;
	/**
	 * Holds the same loader as the superclass, kept here so checkCanDoRefresh can read its page
	 * number.
	 */
	private P loader;

	public PtrPageAdapter(PtrFrameLayout ptrLayout, RecyclerView recyclerView, P loader){
		this(ptrLayout,recyclerView,loader,null);
	}

	public PtrPageAdapter(PtrFrameLayout ptrLayout, RecyclerView recyclerView, P loader, View headerView) {
		super(recyclerView.getContext(),headerView,loader);
		this.ptrLayout = ptrLayout;
		this.ptrLayout.setPtrHandler(this);
		this.loader = loader;
	}

	@Override
	protected void reload() {
		ptrLayout.autoRefresh(true);
	}


	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		getRequest().refresh();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout layout, View targetView, View headerView) {
		/**
		 * 下拉刷新：正在请求数据且不是第一页时 不执行下拉刷新操作
		 */
		boolean canRefresh = !(isLoading() && loader.getPageNum() > 0);
		return PtrDefaultHandler.checkContentCanBePulledDown(layout, targetView, headerView)
				&& canRefresh;
	}

	@Override
	public void onLoadEnd() {
		super.onLoadEnd();
		// This runs for every load end, including loads started by loadMore, so refreshComplete
		// may be called when no pull is in progress.
		ptrLayout.refreshComplete();
	}

}
