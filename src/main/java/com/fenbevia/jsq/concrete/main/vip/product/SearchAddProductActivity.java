/*
 * Hosts a search box above two tabs of SearchAddProductFragment, one per source type, and passes
 * each edit of the box on to them. afterTextChanged trims the text and sends it in a local
 * broadcast that each attached fragment's receiver picks up, so the tabs search in step with the
 * box. Leaving by either back path sets RESULT_OK with no data. A parsed AddProductReq result
 * shows a short toast.
 */
package com.fenbevia.jsq.concrete.main.vip.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseTabActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.request.AddProductReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.product_recom_12)
public class SearchAddProductActivity extends BaseTabActivity implements TextWatcher, OnParseObserver2<Object> {

    @Override
    public List<FragmentPage> createPages() {
        // Tab order follows this list, TYPE_MALL first and TYPE_TAOBAO_UNION second; each fragment
        // gets its type as a bundle argument.
        List<FragmentPage> list = new ArrayList<>(2);
        list.add(new FragmentPage(SearchAddProductFragment.newInstance(SearchAddProductFragment.TYPE_MALL), "计食器商城"));
        list.add(new FragmentPage(SearchAddProductFragment.newInstance(SearchAddProductFragment.TYPE_TAOBAO_UNION), "淘宝联盟"));
        return list;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.search_add_product_activity_layout);
        EditText editText = (EditText) findViewById(R.id.common_edit_text_view);
        editText.addTextChangedListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String data = s.toString().trim();
        // Runs after every change, so each keystroke starts a new search in both tabs; text of
        // only spaces is trimmed to an empty string.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(SearchAddProductFragment.ACTION_REFRESH).putExtra("data", data));
    }

    @Override
    protected void onBackClick(View v) {
        // RESULT_OK carries no intent, so the caller learns only that the screen was closed, not
        // what was added.
        setResult(RESULT_OK);
        super.onBackClick(v);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onParsed(Object jsonObject, int task, MultiLoader<?> multiLoader) {
        // Only AddProductReq results are acknowledged; other task codes are ignored.
        if (task == AddProductReq.requestCode) {
            Toast.makeText(this, "已添加到橱窗", Toast.LENGTH_SHORT).show();
        }
    }
}
