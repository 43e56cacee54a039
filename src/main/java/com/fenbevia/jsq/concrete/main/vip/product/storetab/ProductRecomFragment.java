/*
 * Shows one scrolling, pull-to-refresh list of recommended products for a single category.
 * newInstance stores the category name in the arguments bundle, and createView reads it back to
 * build the list request, ties the adapter to the swipe layout and starts the first load.
 */
package com.fenbevia.jsq.concrete.main.vip.product.storetab;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.concrete.base.adapter.ProductRecomAdapter;
import com.fenbevia.jsq.concrete.base.request.ProductRecomReq;
import com.fenbevia.jsq.fragment.LoadingFragment;

public class ProductRecomFragment extends LoadingFragment {

    /**
     * Create the fragment through this factory so that "name" is present, because createView reads
     * getArguments().getString("name") directly when it builds the request.
     */
    public static ProductRecomFragment newInstance(String categoryName) {
        ProductRecomFragment fragment = new ProductRecomFragment();
        Bundle data = new Bundle();
        data.putString("name", categoryName);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.product_recom_fragment_layout, null);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        final PageAdapter adapter = new ProductRecomAdapter((SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout),
                new ProductRecomReq(getArguments().getString("name")));
        recyclerView.setAdapter(adapter);

        // The first load starts as soon as the view is built, so each time the view is created
        // again a fresh request is issued.
        adapter.load();
        return rootView;
    }
}
