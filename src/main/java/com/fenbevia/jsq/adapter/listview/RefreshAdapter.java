/*
 * Drives an AbsListView adapter from a ListGet loader, registering itself in the constructor as
 * the loader's parse, load and fail observer. Loads start at once through requestLoad, or later
 * through postDelayedLoad, which posts dispatchLoad to the list view's queue; both paths end in
 * loader.executeTask. Each finished load calls the stopRefreshing hook.
 */
package com.fenbevia.jsq.adapter.listview;

import android.widget.AbsListView;

import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;

import java.util.List;

/**
 * 下拉刷新适配器
 *
 */
public abstract class RefreshAdapter<T, P extends ListGet<T>, H> extends BaseCusAdapter<T, H>
        implements BaseHttpRequest.LoadObserver, OnFailSessionObserver, OnParseObserver<List<T>> {
    private P loader;
    private AbsListView listView;

    public RefreshAdapter(AbsListView listView, P loader) {
        super(listView.getContext());
        this.listView = listView;
        this.loader = loader;
        loader.addParseObserver(this);
        loader.addLoadObserver(this);
        loader.addFailObserver(this);
    }

    @Override
    public void onLoadEnd() {
        // Any refresh indicator is cleared as soon as a load ends. Subclasses decide what
        // stopRefreshing does.
        stopRefreshing();
    }

    @Override
    public void onFail(String message, int code) {

    }

    protected void stopRefreshing() {
    }

    /**
     * Every delayed load comes through here, so overriding it changes scheduled loads, while
     * requestLoad still runs the loader directly.
     */
    protected void dispatchLoad() {
        requestLoad();
    }

    public P getLoader() {
        return loader;
    }

    /**
     * 触发刷新请求，注意，刷新控件可能未准备好
     */
    public void scheduleRefresh() {
        postDelayedLoad(200);
    }//scheduleRefresh()

    /**
     * 令请求器立即执行请求任务
     */
    public void requestLoad() {
        loader.executeTask();
    }//requestLoad()

    /**
     * With clearFirst the rows are replaced, otherwise extended, and then one full notify redraws
     * them. Example: 10 rows and a 5-item list give 5 rows with clearFirst and 15 without.
     */
    public void appendItems(List<T> list, boolean clearFirst) {
        List<T> items = getItems();
        if (clearFirst) {
            items.clear();
        }//if
        items.addAll(list);
        notifyDataSetChanged();
    }//appendItems()

    /**
     * 延迟一定毫秒数后执行刷新操作
     *
     * @param delay 延迟多少毫秒
     */
    public void postDelayedLoad(long delay) {
        // A negative delay is clamped to 0, so the load is still posted, just without waiting.
        if (delay < 0) {
            delay = 0;
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchLoad();
            }
        }, delay);
    }

}//class RefreshAdapter
