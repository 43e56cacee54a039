/*
 * Search screen for adding a product by link. Tapping search passes the trimmed query to the
 * adapter's searchProducts and hides the tips view. load is never called at start, so the list
 * stays empty until the first search. Both back paths set RESULT_OK, so AddProductActivity
 * reloads.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.LinkAddProductAdapter;
import com.fenbevia.jsq.concrete.base.request.TaobaoProductReq;

@InitTitle(getTitle = R.string.product_recom_11)
public class LinkAddProductActivity extends LoadingActivity implements View.OnClickListener {

    private LinkAddProductAdapter adapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.link_add_product_activity_layout);
        findViewById(R.id.tv_search).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LinkAddProductAdapter(this, new TaobaoProductReq());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onBackClick(View v) {
        setResult(RESULT_OK);
        super.onBackClick(v);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search: {
                // The field is looked up on each click instead of being kept in a field.
                EditText editText = (EditText) findViewById(R.id.common_edit_text_view);
                // An empty or whitespace-only query is ignored, and the tips stay visible.
                if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                    adapter.searchProducts(editText.getText().toString().trim());
                    // The tips stay hidden for later searches because nothing shows them again.
                    findViewById(R.id.tv_tips).setVisibility(View.GONE);
                }
                break;
            }
        }
    }
}
