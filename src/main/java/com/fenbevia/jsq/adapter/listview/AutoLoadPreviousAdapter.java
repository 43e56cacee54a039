/*
 * Wires a pull-down refresh header onto a locally loaded list. The constructor builds a
 * Material-style header, attaches it to the PtrFrameLayout and registers the adapter as that
 * layout's PtrHandler, leaving the refresh action itself to subclasses. A loadEnabled flag, which
 * starts off and is switched back on by resetLoadEnabled, lets subclasses hold back loading while
 * the list redraws.
 */
package com.fenbevia.jsq.adapter.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.request.LocalListRequest;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.List;

public abstract class AutoLoadPreviousAdapter<T, P extends LocalListRequest<T>, H> extends BaseLocalAdapter<T, P, H> implements PtrHandler {

    private PtrFrameLayout  ptrLayout;

    private AbsListView listView;

    private boolean loadEnabled;

    public AutoLoadPreviousAdapter(PtrFrameLayout ptrLayout, AbsListView listView, P loader) {
        this(ptrLayout, listView, loader, null);
    }

    public AutoLoadPreviousAdapter(PtrFrameLayout ptrLayout, AbsListView listView, P loader, List<T> items) {
        super(listView.getContext(), loader, items);

        MaterialHeader headerView = new MaterialHeader(getContext());
        int[] colors = listView.getResources().getIntArray(R.array.google_colors);
        headerView.setColorSchemeColors(colors);
        headerView.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The header gets 15dp of top padding and 10dp of bottom padding, converted to pixels for
        // the current screen density.
        int padding = AppManager.getInstance().dpToPx(15);
        headerView.setPadding(0, padding, 0, AppManager.getInstance().dpToPx(10));
        headerView.setPtrFrameLayout(ptrLayout);

        // Keeps the refresh indicator visible for at least 500 ms even when loading finishes
        // sooner.
        ptrLayout.setLoadingMinTime(500);
        ptrLayout.setHeaderView(headerView);
        ptrLayout.addPtrUIHandler(headerView);
        ptrLayout.setPtrHandler(this);

        this.ptrLayout = ptrLayout;
        this.listView = listView;
    }

    public AbsListView getListView() {
        return listView;
    }

    public PtrFrameLayout getPtrLayout() {
        return ptrLayout;
    }

    protected boolean isLoadEnabled() {
        return loadEnabled;
    }

    /**
     * Turns loading off and redraws the list, then turns loading back on 100 ms later on the
     * list's message queue, so rows bound during this redraw see loadEnabled as false.
     */
    public void resetLoadEnabled() {
        loadEnabled = false;
        super.notifyDataSetChanged();
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEnabled = true;
            }
        }, 100);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
    }

}
