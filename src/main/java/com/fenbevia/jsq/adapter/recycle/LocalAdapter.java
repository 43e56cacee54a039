/*
 * Recycler adapter with a header and an empty-state panel that shows a LocalListRequest's results.
 * It registers as the request's local listener and replaces all items when onLoaded fires, which
 * also updates the empty panel through the data-count listener. onStart and onData leave the rows
 * unchanged, and reload runs the request again.
 */
package com.fenbevia.jsq.adapter.recycle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.fenbevia.jsq.request.LocalListRequest;
import com.fenbevia.jsq.request.LocalRequest;

import java.util.List;

public abstract class LocalAdapter<T, P extends LocalListRequest<T>, H extends BaseHolder>
    extends EmptyRecyclerAdapter<T, H> implements LocalRequest.OnLocalLoadListener<List<T>> {
    private P loader;

    public LocalAdapter(Context context, @Nullable View headerView, P loader, List<T> items) {
        super(context, headerView, items);
        loader.addLocalListener(this);
        this.loader = loader;
    }

    @Override
    public void onLoaded(List<T> items) {
        setItems(items);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onData(List<T> items) {

    }

    public P getLoader() {
        return loader;
    }

    public void reload() {
        loader.executeTask();
    }//reload()


}
