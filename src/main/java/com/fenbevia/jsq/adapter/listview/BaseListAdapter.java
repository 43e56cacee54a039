/*
 * List adapter fed by a ListGet loader. It subscribes to the loader's parse and fail callbacks and
 * installs itself on the list view. reload starts the loader, onParsed replaces all items with the
 * result, and failures other than 304 show a toast.
 */
package com.fenbevia.jsq.adapter.listview;

import android.widget.AbsListView;

import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;

import java.net.HttpURLConnection;
import java.util.List;

public abstract class BaseListAdapter<T, P extends ListGet<T>, H> extends BaseCusAdapter<T, H>
        implements OnParseObserver<List<T>>, OnFailSessionObserver {

    private P          loader;

    private AbsListView listView;

    public BaseListAdapter(P loader, AbsListView listView) {
        super(listView.getContext());

        loader.addParseObserver((OnParseObserver<List<T>>) this);
        loader.addFailObserver((OnFailSessionObserver) this);
        this.loader = loader;

        listView.setAdapter(this);
        this.listView = listView;
    }

    @Override
    public void onParsed(List<T> data) {
        final List<T> items = this.getItems();
        items.clear();
        // Replaces rather than appends, so each result becomes the whole list.
        items.addAll(data);
        notifyDataSetChanged();
    }

    public AbsListView getListView() {
        return listView;
    }

    public P getLoader() {
        return loader;
    }

    public void reload() {
        loader.executeTask();
    }

    @Override
    public void onFail(String msg, int stateCode) {
        if (stateCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
            return;
        }
        showToast(msg);
    }

    /**
     * A negative delay is treated as 0, and the reload runs on the list view's message queue after
     * the delay.
     */
    public void reloadDelayed(long delay) {
        if (delay < 0) {
            delay = 0;
        }
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reload();
            }
        }, delay);
    }
}
