/*
 * Adds pull-to-refresh to PageAdapter. A pull, or the auto refresh started by dispatchLoad, calls
 * the loader's refresh through onRefreshBegin, and stopRefreshing closes the header. A pull is
 * refused while status is RUNNING and the loader's page number is above 0.
 */
package com.fenbevia.jsq.adapter.listview;

import android.view.View;
import android.widget.ListView;

import com.fenbevia.jsq.adapter.Status;
import com.fenbevia.jsq.request.PageLoader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class PtrPageAdapter<T,P extends PageLoader<T>,H> extends PageAdapter<T,P,H> implements PtrHandler {

    private PtrFrameLayout ptrLayout;

    /**
     * Kept here because PageAdapter's own reference to the loader is private.
     */
    private P pageLoader;

    public PtrPageAdapter(PtrFrameLayout ptrLayout,ListView listView,P loader) {
        this(ptrLayout, listView, loader,15);
    }

    public PtrPageAdapter(PtrFrameLayout ptrLayout,ListView listView,P loader,int pageSize) {
        super(listView, loader,pageSize);
        this.ptrLayout = ptrLayout;
        this.ptrLayout.setPtrHandler(this);
        pageLoader = loader;
    }


    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        getLoader().refresh();
    }

    @Override
    protected void dispatchLoad() {
        ptrLayout.autoRefresh(true);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Example: a pull during a running load with page number 2 is refused, while with page
        // number 0 it is allowed if the content is scrolled to the top.
        boolean pageLoading = this.getStatus() == Status.RUNNING && pageLoader.getPageNum() > 0;
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && !pageLoading;
    }

    @Override
    protected void stopRefreshing() {
        ptrLayout.refreshComplete();
    }
}
