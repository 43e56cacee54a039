/*
 * Paged adapter over a PageLoader, built on RefreshAdapter, that requests the next page when the
 * last item row is bound. The loader drives status: onLoadStart sets RUNNING, and onParsed appends
 * the page and sets PENDING or, for a short page, FINISHED along with finalCount. onLoadEnd then
 * sets HOLDING and removes the footers. getView reads status to decide whether binding a row calls
 * goToPage and adds the loading footer.
 */
package com.fenbevia.jsq.adapter.listview;

import android.graphics.Color;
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
import com.fenbevia.jsq.request.OnParseObserver;
import com.fenbevia.jsq.request.PageLoader;
import com.fenbevia.jsq.util.NetworkUtil;
import com.fenbevia.jsq.widget.ListLoadingView;

import java.net.HttpURLConnection;
import java.util.List;

public abstract class PageAdapter<T, P extends PageLoader<T>, H> extends RefreshAdapter<T, P, H> implements
        OnParseObserver<List<T>> {

    private final int pageSize;
    protected ListView listView;
    /**
     * Page number taken from the loader's initial page on each parse; the next request asks for
     * this number plus one.
     */
    private int currentPage = 0;
    private int finalCount = -1;
    private View noMoreView;
    private ListLoadingView loadingView;
    private Status status = Status.PENDING;
    private P pageLoader;

    public PageAdapter(ListView listView, P loader) {
        this(listView, loader, 15);
    }

    public PageAdapter(ListView listView, P loader, int pageSize) {
        super(listView, loader);
        pageLoader = loader;
        this.pageSize = pageSize;
        // Adding a footer before setAdapter makes the ListView wrap this adapter so that footers
        // can be added and removed later; the footer is removed again right after.
        listView.addFooterView(createLoadingFooter(true), null, false); // add
        // footer
        listView.setAdapter(this);
        listView.removeFooterView(createLoadingFooter(false));
        this.listView = listView;
    }

    private ListLoadingView createLoadingFooter(boolean show) {
        if (null == loadingView) {
            loadingView = new ListLoadingView(this.getContext());
        }

        loadingView.setLoading("正在加载...", true);
        int animId = show ? R.anim.push_left_in : R.anim.push_left_out;
        Animation animation = AnimationUtils.loadAnimation(this.getContext(),
                animId);
        loadingView.startAnimation(animation);
        return loadingView;
    }

    private View createNoMoreView() {
        if (null != noMoreView) {
            return noMoreView;
        }

        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, getContext().getResources().getDisplayMetrics());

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
        textView.setTextColor(Color.GRAY);
        textView.setText("已经是最后一页啦");

        ll.addView(textView, lp);

        noMoreView = ll;

        return ll;
    }

    private boolean isEndReached() {
        return finalCount > 0 && getCount() == finalCount;
    }

    @Override
    public void onParsed(List<T> data) {
        currentPage = pageLoader.getInitialPage();
        // The second argument is true only when the loader's initial page is 0.
        appendItems(data, currentPage == 0);
        status = data.size() < pageSize ? Status.FINISHED : Status.PENDING;
        if (data.size() < pageSize) {
            // Example: with pageSize 15, pages of 15, 15 and 7 items end with finalCount 37 and
            // status FINISHED.
            finalCount = this.getCount();
        }
        // The end footer is added only when the list is non-empty and the loader's page number is
        // above 1.
        if (isEndReached() && getCount() > 0 && pageLoader.getPageNum() > 1) {
            listView.addFooterView(createNoMoreView(), null, false);
        }
    }

    @Override
    public void onLoadStart() {
        status = Status.RUNNING;
    }

    /**
     * Each load end moves to HOLDING and drops both footers. HOLDING ends only when the row one
     * screen above the last is bound.
     */
    @Override
    public void onLoadEnd() {
        super.onLoadEnd();
        status = Status.HOLDING;
        listView.removeFooterView(createLoadingFooter(false));
        listView.removeFooterView(createNoMoreView());
    }

    @Override
    public void onFail(String msg, int stateCode) {
        // 401 responses stop here; every other failure goes to the parent's handling.
        if (stateCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            return;
        }
        super.onFail(msg, stateCode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final List<T> items = this.getItems();
        switch (this.status) {
            case PENDING:
                // When the data did not come from the network but a network is available, no next
                // page is requested from this row.
                if (!pageLoader.isFromNetwork()
                        && NetworkUtil.isNetworkAvailable(getContext())) {
                    break;
                }
                // Example: with pageSize 15 and 30 items, binding row 29 requests page currentPage
                // + 1 and shows the loading footer, provided the loader reports at least 15 items.
                if (pageLoader.getItemCount() >= pageSize
                        && position == items.size() - 1) {
                    pageLoader.goToPage(currentPage + 1);
                    listView.addFooterView(createLoadingFooter(true), null,
                            false); // add footer
                }
                break;

            case HOLDING: {
                // Example: if rows 10 to 17 are visible, visibleCount is 8; with 40 items, binding
                // row 31 while a network is available leaves HOLDING.
                int visibleCount = Math.abs(listView.getLastVisiblePosition()
                        - listView.getFirstVisiblePosition()) + 1;
                if (visibleCount < items.size()
                        && position == items.size() - (visibleCount + 1)
                        && NetworkUtil.isNetworkAvailable(getContext())) {
                    this.status = isEndReached() ? Status.FINISHED
                            : Status.PENDING;
                }

                break;
            }
            default:
                break;
        }

        return super.getView(position, convertView, parent);
    }

    @Override
    public void requestLoad() {
        pageLoader.refresh();
    }

    public Status getStatus() {
        return status;
    }
}
