/*
 * Loads a PageLoader page by page into a footer-aware list. The constructor subscribes to the
 * loader's parse, load and fail events; onLoadStart sets the loading flag, loadMore asks for the
 * page after the last parsed one, and onParsed appends or replaces items, records the end and
 * clears the flag. Item animations are switched off while the rows change and put back a second
 * later. A failure ends loading and shows its message unless the code is HTTP 304.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;
import com.fenbevia.jsq.request.PageLoader;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 分页
 */
public abstract class PageAdapter <T,P extends PageLoader<T>,H extends BaseHolder> extends RecyclePageAdapter<T, H> implements BaseHttpRequest.LoadObserver, OnParseObserver<List<T>>,OnFailSessionObserver {
	private final int pageSize;
	private P loader;
	private int currentPage;
	/**
	 * Starts at -1 and is reset to -1 by each first page; a short page sets it to the item count
	 * so isEnd can compare.
	 */
	private int endIndex;

	public PageAdapter(@NonNull Context context,P loader){
		this(context,null,loader);
	}

	public PageAdapter(@NonNull Context context, @Nullable View headerView, P loader){
		super(context, headerView);
		this.pageSize = loader.getPageSize();
		this.endIndex = -1;
		loader.addParseObserver(this);
		loader.addLoadObserver(this);
		loader.addFailObserver(this);
		this.loader = loader;
	}

	protected void reload() {
		load();
	}

	public P getRequest() {
		return loader;
	}

	public void load() {
		loader.executeTask();
	}

	@Override
	protected void loadMore(int lastPosition,int dy) {
		// currentPage holds the loader's initial page from the last parse, so this asks for the
		// page after it.
		loader.goToPage(currentPage + 1);
	}

	@Override
	public void onLoadEnd() {

	}

	@Override
	public void onLoadStart() {
		startLoading();
	}

	@Override
	public void onParsed(List<T> list) {
		RecyclerView hostView = getRecyclerView();
		RecyclerView.ItemAnimator itemAnimator = hostView == null ? null : hostView.getItemAnimator();
		if(hostView != null){
			hostView.setItemAnimator(null);
		}
		// The loader's initial page after parsing decides the case: page 0 is a fresh first page,
		// any other page is appended.
		currentPage = loader.getInitialPage();
		List<T> items = getItems();
		int previousCount = items.size();
		boolean first = currentPage == 0;
		if(first){
			endIndex = -1;
		}
		// A first page replaces whatever was shown, so old items are cleared with a full data
		// change before the new ones are added.
		if(first && previousCount > 0){
			items.clear();
			notifyDataSetChanged();
		}
		items.addAll(list);

		// For example, with pageSize 20 and 40 items shown, a page of 7 sets endIndex to 47.
		if(list.size() < pageSize){
			endIndex = items.size();
		}
		// Later pages insert after the old items plus one leading row, or two with a header; a
		// first page always inserts from position 1.
		if(!first){
			previousCount += (hasHeaderView()?2:1);
		}else {
			previousCount = 1;
		}
		notifyItemRangeInserted(previousCount, list.size());
		finishLoading();
		notifyDataCountChanged();
		// The saved animator is put back after 1000 ms on the main handler, only when there was
		// one and the RecyclerView is still there.
		if(hostView != null){
			final RecyclerView.ItemAnimator oldAnimator = itemAnimator;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					if(getRecyclerView() != null && oldAnimator != null){
						getRecyclerView().setItemAnimator(oldAnimator);
					}
				}
			},1000L);
		}
	}

	@Override
	protected boolean isEnd() {
		return  endIndex > 0 && endIndex == getItems().size();
	}

	@Override
	public void onFail(String msg, int errCode) {
		finishLoading();
		if(errCode != HttpURLConnection.HTTP_NOT_MODIFIED){
			showToast(msg);
		}
	}

	@Override
	protected void updateFooterVisibility(View footerView){
		// The end footer needs the end reached, some data, and a loader page beyond 0, so a single
		// short first page shows no end hint.
		footerView.setVisibility(isEnd() && getDataCount() > 0 && loader.getInitialPage() > 0?View.VISIBLE:View.GONE);
	}

	public void reloadDelayed(long delay){
		// A negative delay is clamped to 0; reload is overridable, so the posted call may start a
		// pull-to-refresh instead of a plain load.
		if(delay < 0){
			delay = 0;
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				reload();
			}
		}, delay);
	}
}
