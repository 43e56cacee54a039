package com.fenbevia.jsq.adapter.listview;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

import com.fenbevia.jsq.listener.OnSwipeRefreshListener;
import com.fenbevia.jsq.request.ListGet;

import java.util.List;

public abstract class SwipeRefreshAdapter<T, P extends ListGet<T>, H>
        extends RefreshAdapter<T, P, H> implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeLayout;
    private boolean refreshSuppressed;
    private OnSwipeRefreshListener refreshListener;
    public SwipeRefreshAdapter(SwipeRefreshLayout layout, AbsListView listView, P loader) {
        super(listView, loader);
        layout.setOnRefreshListener(this);
        this.swipeLayout = layout;
    }

    @Override
    public void onLoadStart() {
        // Cleared when a load starts, so the next swipe sends a new request.
        refreshSuppressed = false;
    }

    @Override
    public void onParsed(List<T> list) {
        // Each parsed result replaces the whole list instead of being appended.
        appendItems(list, true);
    }

    @Override
    protected void stopRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    /**
     * 分发下拉刷新事件
     */
    @Override
    public void onRefresh() {
        // Every swipe sends a request; refreshSuppressed is cleared at each load start and end.
        if (!refreshSuppressed) {
            getLoader().executeTask();
        }//if

        // The outside listener hears about every swipe.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }

    }//onRefresh()

    @Override
    public void onLoadEnd() {
        super.onLoadEnd();
        // A finished load clears the flag too. The super call has already hidden the spinner.
        refreshSuppressed = false;
    }

    public void setOnSwipeRefreshListener(OnSwipeRefreshListener onSwipeRefreshListener) {
        this.refreshListener = onSwipeRefreshListener;
    }
}//class SwipeRefreshAdapter
