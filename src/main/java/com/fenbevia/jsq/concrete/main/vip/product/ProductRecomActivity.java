/*
 * Shows a paged list of recommended products in a vertical RecyclerView inside a swipe-to-refresh
 * layout. initContent inflates the layout and attaches a ProductRecomAdapter built from the
 * refresh layout and a new ProductRecomReq. It then calls load once to start the first fetch.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.PageAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.ProductRecomAdapter;
import com.fenbevia.jsq.concrete.base.request.ProductRecomReq;

@InitTitle(getTitle = R.string.product_recom)
public class ProductRecomActivity extends LoadingActivity {


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.product_recom_activity_layout);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PageAdapter adapter = new ProductRecomAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), new ProductRecomReq());
        recyclerView.setAdapter(adapter);
        // Starts the first fetch only after the adapter is attached to the list.
        adapter.load();
    }


}
