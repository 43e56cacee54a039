/*
 * Tracks paging for a local list load: the constructor registers the object as its own load
 * listener, so each onLoaded call records that page's item count, and reset sets both counters
 * back to zero.
 */
package com.fenbevia.jsq.request;

import java.util.List;

/**
 * 一些分页的请求 如果做本地_分页加载的话 请继承此类
 *
 */

public abstract class PageLocalListRequest<T> extends LocalListRequest<T> implements LocalRequest.OnLocalLoadListener<List<T>> {
	private final int pageSize;
	private int pageIndex;
	private int loadedCount;

	PageLocalListRequest(int pageSize) {
		this.pageSize = pageSize;
		addLocalListener(this);
	}

	public void reset() {
		pageIndex = 0;
		loadedCount = 0;
	}

	public int getLoadedCount() {
		return loadedCount;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	@Override
	public void onData(List<T> data) {

	}

	@Override
	public void onStart() {

	}

	@Override
	public void onLoaded(List<T> data) {
		loadedCount = data == null ? 0 : data.size();
		// The page index advances only for a non-empty page. For example, a null or empty result
		// leaves pageIndex unchanged and sets loadedCount to 0.
		if (loadedCount > 0) {
			pageIndex++;
		}
	}
}
