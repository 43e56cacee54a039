/*
 * Recycler adapter over a local list request that tracks a load of earlier items started by a pull
 * on a SwipeRefreshLayout. It registers itself as the layout's refresh listener and leaves
 * onRefresh to subclasses. startLoadingPrevious sets the flag; onLoadPreviousFinished clears it
 * and hides the spinner. isLoadingPrevious lets callers check whether such a load is already under
 * way before starting another.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.fenbevia.jsq.request.LocalListRequest;

import java.util.List;

public abstract class AutoLoadPreviousAdapter<T, P extends LocalListRequest<T>, H extends RecyclerView.ViewHolder>
        extends BaseLocalAdapter<T, P, H> implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeLayout;
    private boolean loadingPrevious;

    public AutoLoadPreviousAdapter(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView,
                                   P loader) {
        this(swipeRefreshLayout, recyclerView, loader, null);
    }

    public void onLoadPreviousFinished() {
        loadingPrevious = false;

        // The spinner is hidden in the same step that clears the flag, so the two agree once
        // loading finishes.
        swipeLayout.setRefreshing(false);
    }

    public AutoLoadPreviousAdapter(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView,
                                   P loader, List<T> items) {
        super(loader, items);
        swipeRefreshLayout.setOnRefreshListener(this);
        this.swipeLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
    }

    protected Context getContext() {
        return recyclerView.getContext();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeLayout() {
        return swipeLayout;
    }

    public boolean isLoadingPrevious() {
        return loadingPrevious;
    }

    public void startLoadingPrevious() {
        loadingPrevious = true;
    }
}//class AutoLoadPreviousAdapter
