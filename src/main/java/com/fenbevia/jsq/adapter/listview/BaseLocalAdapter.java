/*
 * Adapter over a LocalListRequest. It registers as the request's local load listener, onLoaded
 * replaces the items with each result, and reload starts the request again.
 */
package com.fenbevia.jsq.adapter.listview;

import android.content.Context;

import com.fenbevia.jsq.request.LocalListRequest;
import com.fenbevia.jsq.request.LocalRequest;

import java.util.List;

public abstract class  BaseLocalAdapter<T, P extends LocalListRequest<T>, H> extends BaseCusAdapter<T,H> implements
        LocalRequest.OnLocalLoadListener<List<T>> {

    private P loader;

    public BaseLocalAdapter(Context context, P loader) {
        this(context, loader, null);
    }

    public BaseLocalAdapter(Context context, P loader, List<T> items) {
        super(context, items);
        loader.addLocalListener(this);
        this.loader = loader;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onLoaded(List<T> data) {
        List<T> items = this.getItems();
        items.clear();
        // A null result leaves the list empty and still notifies listeners with a count of 0.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void setItems(List<T> items){
        // Unlike the base version, null input is ignored and the current items are kept.
        if(items == null){
            return;
        }
        this.getItems().clear();
        this.getItems().addAll(items);
        notifyDataSetChanged();
    }

    public P getLoader() {
        return loader;
    }
    public void reload() {
        loader.executeTask();
    }
}
