/*
 * Paged adapter over a PageLocalListRequest that asks for more data when the last item row is
 * bound. Each page arrives through onData and is appended. A page shorter than pageSize marks the
 * end, fixes finalCount and may add an end-of-list footer, and the loading footer is shown after a
 * subclass's loadMore is called. status moves between PENDING, RUNNING, HOLDING and FINISHED, and
 * getView uses it to decide whether binding a row starts a load. reset and refresh clear all of
 * this and start over.
 */
package com.fenbevia.jsq.adapter.listview;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.Status;
import com.fenbevia.jsq.request.LocalRequest;
import com.fenbevia.jsq.request.PageLocalListRequest;
import com.fenbevia.jsq.widget.ListLoadingView;

import java.util.List;

abstract class LocalPageAdapter<T, P extends PageLocalListRequest<T>, H> extends BaseCusAdapter<T, H> implements
        LocalRequest.OnLocalLoadListener<List<T>> {


    protected ListView listView;
    private final P loader;
    private final int pageSize;
    /**
     * Item count at which the last, short page arrived; it stays -1 until then, so isEndReached
     * stays false.
     */
    private int finalCount = -1;
    private View noMoreView;
    private ListLoadingView loadingView;
    private Status status = Status.PENDING;

    LocalPageAdapter(ListView listView, P loader) {
        super(listView.getContext());
        this.pageSize = loader.getPageSize();
        this.loader = loader;
        loader.addLocalListener(this);
        // Adding a footer before setAdapter makes the ListView wrap this adapter so that footers
        // can be added and removed later; the footer is removed again right after.
        listView.addFooterView(createLoadingFooter(true), null, false); //add footer
        listView.setAdapter(this);
        listView.removeFooterView(createLoadingFooter(false));
        this.listView = listView;
    }

    /**
     * Reuses one loading view both for adding and for removing footers, resetting its text and
     * starting a slide animation, in or out depending on show.
     */
    private ListLoadingView createLoadingFooter(boolean show) {
        if (null == loadingView) {
            loadingView = new ListLoadingView(this.getContext());
        }

        loadingView.setLoading("正在加载...", true);
        int animId = show ? R.anim.push_left_in : R.anim.push_left_out;
        Animation animation = AnimationUtils.loadAnimation(this.getContext(), animId);
        loadingView.startAnimation(animation);
        return loadingView;
    }

    private View createNoMoreView() {
        if (null != noMoreView) {
            return noMoreView;
        }

        int stroke = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources()
                        .getDisplayMetrics());

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout ll = new LinearLayout(this.getContext());
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setPadding(0, stroke * 5, 0, stroke * 5);

        TextView textView = new TextView(this.getContext());
        textView.setId(R.id.no_data_text_view_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setText("已经是最后一页啦");
        textView.setTextColor(Color.GRAY);

        ll.addView(textView, lp);

        noMoreView = ll;

        return ll;
    }

    private boolean isEndReached() {
        return finalCount > 0 && getCount() == finalCount;
    }

    @Override
    public void onStart() {
        this.status = Status.RUNNING;
    }

    @Override
    public void onData(List<T> data) {
        listView.removeFooterView(createLoadingFooter(false));
        listView.removeFooterView(createNoMoreView());

        getItems().addAll(data);
        notifyDataSetChanged();

        // Example: with pageSize 15, pages of 15, 15 and 7 items give PENDING, then PENDING, then
        // FINISHED with finalCount 37.
        status = data.size() < pageSize ? Status.FINISHED : Status.PENDING;
        if (data.size() < pageSize) {
            finalCount = this.getCount();
        }
        // The end footer is added only when the list is non-empty and the loader's page index is
        // above 1.
        if (isEndReached() && getCount() > 0 && loader.getPageIndex() > 1) {
            listView.addFooterView(createNoMoreView(), null, false);
        }
    }

    protected abstract void loadMore(int pageIndex, int pageSize, @Nullable T lastItem, P loader);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final List<T> items = this.getItems();
        switch (this.status) {
            case PENDING:
                // Loading more needs at least a full page already loaded and the last item row
                // being bound.
                if (loader.getLoadedCount() >= pageSize && position == items.size() - 1) {
                    int pageIndex = this.getCount();
                    // The item count is passed as pageIndex, and lastItem is null when the list is
                    // empty.
                    T lastItem = pageIndex < 1 ? null : this.getItem(pageIndex - 1);
                    this.loadMore(pageIndex, pageSize, lastItem, loader);
                    listView.addFooterView(createLoadingFooter(true), null, false); //add footer
                }
                break;

            case HOLDING:
            {
                // Example: if rows 10 to 17 are visible, visibleCount is 8; with 40 items, binding
                // row 31 ends HOLDING and returns to PENDING, or to FINISHED once the end is
                // reached.
                int visibleCount = Math.abs(listView.getLastVisiblePosition() - listView.getFirstVisiblePosition()) + 1;
                if (visibleCount < items.size() && position == items.size() - (visibleCount + 1)) {
                    this.status = isEndReached() ? Status.FINISHED : Status.PENDING;
                }
                break;
            }
            default:
                break;
        }

        return super.getView(position, convertView, parent);
    }

    public P getLoader() {
        return loader;
    }

    public void refresh() {
        this.reset();
        loader.executeTask();
    }

    /**
     * Clears the items and the end state before resetting the loader, then calls the onReset hook
     * so subclasses can reset their own paging state.
     */
    public void reset() {
        this.getItems().clear();
        this.notifyDataSetChanged();
        this.finalCount = -1;
        this.status = Status.PENDING;
        loader.reset();
        onReset(loader);
    }

    public Status getStatus() {
        return status;
    }

    protected void onReset(P loader) {
    }
}
