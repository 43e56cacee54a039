/*
 * Edit mode for the user's product window. It loads the window products into a selectable adapter,
 * and the common_next button deletes the selected ids through DeleteMyProductReq. When the delete
 * result arrives, the adapter's request is refreshed. Every exit sets RESULT_OK, whether through
 * the right-text action, the title back button or the system back key, so MyProductWindowActivity
 * refreshes its own list.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.EditMyProductWindowAdapter;
import com.fenbevia.jsq.concrete.base.request.DeleteMyProductReq;
import com.fenbevia.jsq.concrete.base.request.MyProductWindowReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@InitTitle(getTitle = R.string.product_recom_3, getRightText = R.string.hint_complete)
public class EditMyProductWindowActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object> {

    private EditMyProductWindowAdapter adapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.edit_my_product_window_activity_layout);
        findViewById(R.id.common_next).setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EditMyProductWindowAdapter(this, false, true, new MyProductWindowReq());
        recyclerView.setAdapter(adapter);
        adapter.load();
    }

    @Override
    protected void onRightTextClick(View v) {
        // Finishes directly rather than through the base back handling; the result is set first so
        // it is delivered.
        setResult(RESULT_OK);
        finish();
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
            case R.id.common_next:
                // With nothing selected, no request is sent.
                if (adapter.getSelectedIds().size() > 0) {
                    new DeleteMyProductReq(adapter.getSelectedIds(), this).executeTask();
                }
                break;
        }
    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> loader) {
        // The list is fetched again through the adapter's request instead of the rows being
        // removed locally.
        if (flag == DeleteMyProductReq.requestCode) {
            adapter.getRequest().refresh();
        }
    }
}
