/*
 * Binds a RefreshAdapter to a PtrFrameLayout pull-to-refresh view. Pulling down runs the request,
 * each parsed list replaces the shown items, and the load end path calls stopRefresh, which
 * completes the refresh animation. refresh calls autoRefresh, so a programmatic refresh shows the
 * indicator and reaches the request through onRefreshBegin.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.request.ListGet;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class PtrAdapter<T,P extends ListGet<T>,H extends BaseHolder> extends RefreshAdapter<T, P, H> implements PtrHandler {
	private PtrFrameLayout ptrLayout;

	public PtrAdapter(PtrFrameLayout ptrLayout, RecyclerView recyclerView, P request, List<T> items, View headerView) {
		super(recyclerView, request, items, headerView);
		ptrLayout.setPtrHandler(this);
		this.ptrLayout = ptrLayout;
	}

	@Override
	protected void stopRefresh(){
		ptrLayout.refreshComplete();
	}

	@Override
	public void onParsed(List<T> list) {
		// The true flag makes every result replace the existing items rather than append to them.
		appendData(list,true);
	}

	@Override
	protected void refresh() {
		ptrLayout.autoRefresh(true);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		getRequest().executeTask();
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout layout, View targetView, View headerView) {
		// Pulling is allowed only when the library's default check finds the content scrolled to
		// its top.
		return PtrDefaultHandler.checkContentCanBePulledDown(layout, targetView, headerView);
	}

	/**
	 * Nothing to do when loading starts.
	 */
	@Override
	public void onLoadStart() {
	}
}
