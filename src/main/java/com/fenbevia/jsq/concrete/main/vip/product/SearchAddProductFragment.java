/*
 * Shows product search results for one source type inside the tabs of SearchAddProductActivity.
 * The type comes from the arguments set by newInstance and picks the TaobaoProductReq behind a
 * SearchAddProductAdapter. A receiver registered in onAttach listens for ACTION_REFRESH broadcasts
 * carrying the search text, stores the text as keyword and reruns the search. Pulling to refresh
 * reruns the search with the stored keyword, and onDestroy removes the receiver.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.adapter.SearchAddProductAdapter;
import com.fenbevia.jsq.concrete.base.request.TaobaoProductReq;
import com.fenbevia.jsq.fragment.LoadingFragment;

import java.lang.ref.WeakReference;

public class SearchAddProductFragment extends LoadingFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final String ACTION_REFRESH = "refresh_search_add_product";
    private SwipeRefreshLayout refreshLayout;
    private SearchAddProductAdapter adapter;
    private RefreshReceiver receiver;

    public static final int TYPE_MALL = 1;
    public static final int TYPE_TAOBAO_UNION = 2;

    /**
     * Holds the last keyword from a broadcast; it stays empty until the first one arrives, so the
     * first search and any refresh before typing use an empty string.
     */
    private String keyword = "";

    public static SearchAddProductFragment newInstance(int type){
        SearchAddProductFragment fragment = new SearchAddProductFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        receiver = new RefreshReceiver(this);
        // Each attach creates a new receiver, and onDestroy unregisters the one created last.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_REFRESH));
    }

    @Override
    public void onDestroy() {
        if(receiver != null){
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The isEmpty check turns a null keyword, from a broadcast without a "data" extra, into an
        // empty string before searching.
        adapter.searchProducts(TextUtils.isEmpty(keyword)?"":keyword);
        // The spinner is cleared as soon as the search call returns, without waiting for results.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_add_product_fragment_layout, null);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // With arguments, the type from newInstance (TYPE_MALL or TYPE_TAOBAO_UNION) goes into the
        // request; without them, the request is built with its no-argument constructor.
        adapter = new SearchAddProductAdapter(inflater.getContext(), getArguments()!=null?new TaobaoProductReq(getArguments().getInt("type")):new TaobaoProductReq());
        recyclerView.setAdapter(adapter);
        // Shows the spinner and calls onRefresh directly, which searches with the current keyword
        // and then hides the spinner again.
        refreshLayout.setRefreshing(true);
        onRefresh();
        return root;
    }

    private static class RefreshReceiver extends BroadcastReceiver{
        /**
         * The weak reference keeps the registered receiver from holding the fragment in memory by
         * itself.
         */
        private WeakReference<SearchAddProductFragment> fragmentRef;

        RefreshReceiver(SearchAddProductFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            SearchAddProductFragment fragment = fragmentRef.get();
            // The keyword is saved before searching so that a later pull to refresh repeats this
            // search.
            fragment.keyword = intent.getStringExtra("data");
            fragment.adapter.searchProducts(TextUtils.isEmpty(fragment.keyword)?"":fragment.keyword);
        }
    }
}
