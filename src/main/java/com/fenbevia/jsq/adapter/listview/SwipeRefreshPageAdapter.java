/*
 * Binds a SwipeRefreshLayout to a PageAdapter. A swipe calls the page loader's refresh() unless a
 * later page is already loading. The spinner is hidden when a load ends, after PageAdapter's own
 * handling.
 */
package com.fenbevia.jsq.adapter.listview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.fenbevia.jsq.adapter.Status;
import com.fenbevia.jsq.listener.OnSwipeRefreshListener;
import com.fenbevia.jsq.request.PageLoader;

public abstract class SwipeRefreshPageAdapter<T, P extends PageLoader<T>, H>
        extends PageAdapter<T, P, H> implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeLayout;
    /**
     * This is the same object as the loader passed to the constructor, kept under its PageLoader
     * type so onRefresh can read getPageNum.
     */
    private P pageLoader;
    private OnSwipeRefreshListener refreshListener;

    public SwipeRefreshPageAdapter(SwipeRefreshLayout swipeLayout, ListView listView, P loader) {
        // Uses a page size of 15 when the caller gives none.
        this(swipeLayout, listView, loader, 15);
    }

    @Override
    public void onLoadEnd() {
        super.onLoadEnd();
        // The spinner is hidden only after PageAdapter has handled the load end.
        stopRefreshing();
    }

    @Override
    protected void stopRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A swipe starts no load while the status is RUNNING and the page number is above 0.
        // Example: RUNNING on page 2 skips the call, while RUNNING on page 0 or any other status
        // calls refresh().
        if (!(getStatus() == Status.RUNNING && pageLoader.getPageNum() > 0)) {
            getLoader().refresh();
        }//if
        // The outside listener is told of every swipe, including one that started no load.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public SwipeRefreshPageAdapter(SwipeRefreshLayout swipeLayout, ListView listView, P loader, int defaultPageSize) {
        super(listView, loader, defaultPageSize);
        this.swipeLayout = swipeLayout;
        this.swipeLayout.setOnRefreshListener(this);
        this.pageLoader = loader;
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener onSwipeRefreshListener) {
        this.refreshListener = onSwipeRefreshListener;
    }
}//class SwipeRefreshPageAdapter
