/*
 * Connects a RefreshAdapter to a pull-to-refresh layout. Pulling down, or the auto refresh started
 * by dispatchLoad, runs the loader through onRefreshBegin, and stopRefreshing closes the header.
 * Each parsed result goes to appendItems with true as the second argument.
 */
package com.fenbevia.jsq.adapter.listview;

import android.view.View;
import android.widget.AbsListView;

import com.fenbevia.jsq.request.ListGet;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public abstract class PtrAdapter<T, P extends ListGet<T>, H> extends RefreshAdapter<T, P, H> implements PtrHandler {

    private PtrFrameLayout ptrLayout;

    public PtrAdapter(PtrFrameLayout ptrLayout, AbsListView listView, P loader) {
        super(listView, loader);
        ptrLayout.setPtrHandler(this);
        this.ptrLayout = ptrLayout;
    }

    @Override
    public void onParsed(List<T> data) {
        this.appendItems(data, true);
    }

    @Override
    protected void dispatchLoad() {
        // autoRefresh(true) shows the header at once and leads to onRefreshBegin, which starts the
        // loader.
        ptrLayout.autoRefresh(true);
    }

    @Override
    protected void stopRefreshing() {
        ptrLayout.refreshComplete();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        this.getLoader().executeTask();
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

    @Override
    public void onLoadStart() {
    }

}
