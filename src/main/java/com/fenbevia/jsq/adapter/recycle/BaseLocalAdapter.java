/*
 * Recycler adapter that shows the result of a LocalListRequest, registering itself as the
 * request's local listener. Of the three callbacks, only onLoaded changes the rows, replacing them
 * all through setItems. reload runs the request again.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.support.v7.widget.RecyclerView;

import com.fenbevia.jsq.request.LocalListRequest;
import com.fenbevia.jsq.request.LocalRequest;

import java.util.List;

public abstract class BaseLocalAdapter<T, P extends LocalListRequest<T>, H extends RecyclerView.ViewHolder>
    extends BaseRecycleAdapter<T, H> implements LocalRequest.OnLocalLoadListener<List<T>> {
    private P loader;

    public BaseLocalAdapter(P loader) {
        this(loader, null);
    }

    @Override
    public void onLoaded(List<T> items) {
        // setItems goes through replaceItems with notify set, so data-count listeners hear the new
        // size.
        setItems(items);
    }

    @Override
    public void onStart() {

    }

    /**
     * Data handed over on the loading thread, like onStart, leaves the current items as they are.
     */
    @Override
    public void onData(List<T> items) {

    }

    public P getLoader() {
        return loader;
    }

    public void reload() {
        loader.executeTask();
    }//reload()

    public BaseLocalAdapter(P loader, List<T> items) {
        super(items);
        loader.addLocalListener(this);
        this.loader = loader;
    }
}//class BaseLocalAdapter
