/*
 * Adds a product from pasted text through TklAddProductReq. The search button stays dimmed and
 * unclickable until afterTextChanged sees non-empty trimmed text. A tap sends that trimmed text.
 * When the parse callback arrives with the request's code, a success toast is shown and the screen
 * leaves through onBackPressed with RESULT_OK. MyProductWindowActivity opens this screen under its
 * edit code, so that result refreshes its list.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.request.TklAddProductReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@InitTitle(getTitle = R.string.product_recom_11)
public class LinkAddProductActivityV2 extends LoadingActivity implements View.OnClickListener, TextWatcher,OnParseObserver2<Object> {

    private EditText editText;
    private TextView searchView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.link_add_product_activity_layout_v2);
        editText = (EditText) findViewById(R.id.common_edit_text_view);
        editText.addTextChangedListener(this);
        searchView = (TextView) findViewById(R.id.tv_search);
        searchView.setOnClickListener(this);
        // The field starts empty and is never pre-filled, so the button begins disabled.
        searchView.setAlpha(0.3f);
        searchView.setClickable(false);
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
               // No format check is made here; any text that got past the clickable guard is sent.
               new TklAddProductReq(editText.getText().toString().trim(),this).executeTask();
                break;
            }
        }
    }

    @Override
    public void onParsed(Object result, int flag, MultiLoader<?> loader) {
        // The toast and exit happen only for this request's code.
        if (flag == TklAddProductReq.requestCode) {
            Toast.makeText(this,"添加商品成功",Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only text counts as empty, so "  " keeps the button disabled.
        if (TextUtils.isEmpty(s.toString().trim())) {
            searchView.setAlpha(0.3f);
            searchView.setClickable(false);
        } else {
            searchView.setAlpha(1f);
            searchView.setClickable(true);
        }
    }
}
