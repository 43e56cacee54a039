/*
 * Binds a local-data adapter to an AbsListView: it takes its context from the view, applies shared
 * list setup, then sets itself as the view's adapter.
 */
package com.fenbevia.jsq.adapter;

import android.widget.AbsListView;

import com.fenbevia.jsq.adapter.listview.BaseLocalAdapter;
import com.fenbevia.jsq.request.LocalListRequest;
import com.fenbevia.jsq.util.ViewUtil;

import java.util.List;

/**
 * 带listview 的本地数据适配器
 */
public abstract class BaseLocalListAdapter<T, P extends LocalListRequest<T>, H> extends BaseLocalAdapter<T, P, H> {
    private AbsListView listView;

    public BaseLocalListAdapter(AbsListView listView, P param) {
        super(listView.getContext(), param);
        this.listView = listView;
        // Setup runs before setAdapter, so overrides of initListView configure the view before it
        // asks for items.
        initListView();
        listView.setAdapter(this);
    }

    public AbsListView getListView() {
        return listView;
    }

    protected void initListView() {
        ViewUtil.initAbsListView(listView);
    }

    /**
     * Delivered data is ignored here; subclasses override to react.
     */
    @Override
    public void onData(List<T> data) {
    }
}
