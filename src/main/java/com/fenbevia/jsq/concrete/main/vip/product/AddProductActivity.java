/*
 * Lists products that can be added and offers two ways to add more, search and link, each opened
 * for a result. The adapter is built around a product request and loaded once at start. It is
 * loaded again whenever a child screen returns RESULT_OK, so items added there show up. Both the
 * title-bar back button and the system back key report RESULT_OK to whoever opened this screen.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.AddProductAdapter;
import com.fenbevia.jsq.concrete.base.request.TaobaoProductReq;

@InitTitle(getTitle = R.string.product_recom_5)
public class AddProductActivity extends LoadingActivity implements View.OnClickListener {

    /**
     * Shared by both child screens; onActivityResult does not tell them apart and reloads the same
     * way for either.
     */
    private static final int REQUEST_CODE = 1;

    private AddProductAdapter adapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.add_product_activity_layout);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_link_add).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter must exist before the back and result callbacks run, because
        // onActivityResult calls load on it.
        adapter = new AddProductAdapter(this, new TaobaoProductReq());
        recyclerView.setAdapter(adapter);
        adapter.load();
    }

    @Override
    protected void onBackClick(View v) {
        // The result is set before delegating so it is already in place if the base class finishes
        // the screen.
        setResult(RESULT_OK);
        super.onBackClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // A child that returns any other result code, such as RESULT_CANCELED, leaves the list as
        // it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            adapter.load();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                startActivityForResult(new Intent(this, SearchAddProductActivity.class), REQUEST_CODE);
                break;
            case R.id.tv_link_add:
                startActivityForResult(new Intent(this, LinkAddProductActivity.class), REQUEST_CODE);
                break;
        }
    }
}
