/*
 * Pages items from a local list request into a footer-aware list: loadMore hands the current data
 * count, page size and last item to the subclass's loadData, and the request reports results back
 * through onLoaded. onLoaded appends each page, records the end when a page comes back short, and
 * clears the loading state. refresh clears the items and end marker, resets the request, gives
 * subclasses the onReset hook, then runs the request again. The constructor registers the adapter
 * as the request's listener.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenbevia.jsq.request.LocalRequest;
import com.fenbevia.jsq.request.PageLocalListRequest;

import java.util.List;

public abstract class LocalPageAdapter <T,P extends PageLocalListRequest<T>,H extends BaseHolder> extends RecyclePageAdapter<T, H> implements LocalRequest.OnLocalLoadListener<List<T>>  {
	private final int pageSize;
	private P request;
	/**
	 * -1 means no end has been seen; after a page shorter than pageSize it holds the item count at
	 * that moment.
	 */
	private int endIndex = - 1;

	public LocalPageAdapter(@NonNull Context context,P request){
		this(context,null,request);
	}

	public LocalPageAdapter(@NonNull Context context,@Nullable View headerView,P request){
		super(context,headerView);
		this.pageSize = request.getPageSize();
		this.request = request;
		request.addLocalListener(this);
	}

	public int getPageSize() {
		return pageSize;
	}

	public P getRequest() {
		return request;
	}

	public void refresh() {
		reset();
		request.executeTask();
	}

	public void reset(){
		// The count is taken before clearing so that notifyItemRangeRemoved covers every row that
		// was removed.
		int count = getItems().size();
		getItems().clear();
		notifyItemRangeRemoved(0,count);
		endIndex = -1;
		request.reset();
		onReset(request);
	}

	protected void onReset(P request){

	}

	@Override
	protected void loadMore(int lastPosition,int dy) {
		int dataCount =  getDataCount();
		T last = dataCount > 0 ? getItems().get(dataCount - 1):null;
		loadData(dataCount,request.getPageSize(),last,request);
	}

	protected abstract void loadData(int start, int length, @Nullable T last, P request);

	@Override public void onStart() { }

	@Override
	public void onData(List<T> result) {

	}

	@Override
	public void onLoaded(List<T> result) {
		int count = getItems().size();
		getItems().addAll(result);
		if(result.size() < pageSize){
			endIndex = getItems().size();
		}
		// Inserted rows start after one leading row, or two with a header view, plus the old
		// count; for example a header and 20 items put the new rows at position 22.
		notifyItemRangeInserted((hasHeaderView()?2:1)+ count, result.size());
		finishLoading();
		notifyDataCountChanged();
	}

	@Override
	protected boolean isEnd() {
		// endIndex must be above 0, so an empty first result leaves endIndex at 0 and is not
		// treated as the end.
		return endIndex > 0 && getItems().size() == endIndex;
	}
}
