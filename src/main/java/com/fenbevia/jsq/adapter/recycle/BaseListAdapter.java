/*
 * Recycler adapter with an empty-state panel that shows what a ListGet loader parses; the
 * constructor registers it as the loader's parse and fail observer. Each parsed list replaces all
 * items, with item animations switched off during the swap and restored a second later. Failures
 * show a toast, except HTTP 304. Reloads go through postWhenReady, which queues them on the empty
 * view or the recycler, or runs them at once if neither exists.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 可接收拉取的列表Adapter
 *
 */
public abstract class BaseListAdapter<T, P extends ListGet<T>, H extends BaseHolder>
        extends EmptyRecyclerAdapter<T, H> implements OnParseObserver<List<T>>, OnFailSessionObserver {
    private P loader;
    private Context context;

    /**
     * Created once and reused, so every postReload queues the same runnable. It reads loader only
     * when it runs, after the constructor has set it.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            loader.executeTask();
        }
    };

    public BaseListAdapter(Context context, P loader) {
        this(context, loader, null);
    }

    public void reloadNow() {
        postReload(0);
    }

    @Override
    public void onParsed(List<T> items) {
        RecyclerView recyclerView = getRecyclerView();
        // The current animator is saved and then removed, so setItems swaps the rows without
        // removal and insertion animations.
        RecyclerView.ItemAnimator itemAnimator = recyclerView == null ? null : recyclerView.getItemAnimator();
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
        }//if
        setItems(items);
        if (recyclerView != null) {
            final RecyclerView.ItemAnimator finalItemAnimator = itemAnimator;
            // Restores the saved animator after 1000 ms, reading the recycler again in case the
            // adapter was detached meanwhile.
            postWhenReady(new Runnable() {
                @Override
                public void run() {
                    if (getRecyclerView() != null) {
                        getRecyclerView().setItemAnimator(finalItemAnimator);
                    }//if
                }
            }, 1000);
        }//if
    }//onParsed()

    public Context getContext() {
        return context;
    }

    public P getLoader() {
        return loader;
    }

    public BaseListAdapter(Context context, final P loader, View headerView) {
        super(context, headerView, null);
        this.context = context;
        loader.addParseObserver(this);
        loader.addFailObserver(this);
        this.loader = loader;
    }//BaseListAdapter()

    @Override
    public void onFail(String message, int errCode) {
        switch (errCode) {
            // 304 Not Modified means nothing new arrived, so it returns before the toast.
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                return;
            default:
                break;
        }
        showToast(message);
    }//onFail()

    public void postReload(long millis) {
        postWhenReady(reloadRunnable, millis);
    }

}//class BaseListAdapter
