/*
 * List adapter for a non-paged ListGet request. The constructor subscribes to the request's parse,
 * load and fail events; load runs the request, and refreshDelayed posts refresh on the
 * RecyclerView. appendData puts parsed results into the list and notifies the insert. Each load
 * end calls stopRefresh, which subclasses override to hide their own refresh indicator.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;

import java.util.List;

public abstract class RefreshAdapter <T,P extends ListGet<T>,H extends BaseHolder> extends EmptyRecyclerAdapter<T, H> implements  BaseHttpRequest.LoadObserver, OnFailSessionObserver,OnParseObserver<List<T>> {
	private P request;
	private RecyclerView recyclerView;

	public RefreshAdapter(RecyclerView recyclerView,P request, List<T> items,View headerView){
		super(recyclerView.getContext(),headerView,items);
		this.recyclerView = recyclerView;
		this.request = request;
		request.addParseObserver(this);
		request.addLoadObserver(this);
		request.addFailObserver(this);
	}


	public void scheduleRefresh(){
		// Refreshes after a fixed 200 ms delay.
		refreshDelayed(200);
	}

	public void load(){
		request.executeTask();
	}

	@Override
	public void onLoadEnd() {
		// Ends the refresh indicator when a load ends. It does nothing unless a subclass
		// overrides stopRefresh.
		stopRefresh();
	}

	protected void stopRefresh(){

	}

	/**
	 * With cleared set, old items are dropped and new rows insert from 1; otherwise they insert
	 * from count+1, so appending 5 to 10 items inserts at 11.
	 */
	public void appendData(List<T> list,boolean cleared){
		List<T> items = getItems();
		int count = items.size();
		if(cleared && count > 0){
			items.clear();
			notifyDataSetChanged();
		}
		items.addAll(list);
		notifyItemRangeInserted((cleared?1:count+1), list.size());
		notifyDataCountChanged();
	}

	@Override
	public void onFail(String msg, int errCode) {

	}

	protected void refresh(){
		load();
	}

	public P getRequest() {
		return request;
	}

	public void refreshDelayed(long delay){
		// A negative delay is clamped to 0; posting on the RecyclerView runs refresh on its UI
		// thread, and subclasses may override refresh.
		if(delay < 0){
			delay = 0;
		}
		recyclerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		},delay);
	}
}
