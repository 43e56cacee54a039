/*
 * Search screen with two tabs, experiences (SearchExpFragment) and users (SearchPersonFragment),
 * sharing one search box. Each non-empty edit stores the text in the static CommonUtil.search and
 * sends one local broadcast to each fragment. Each fragment then reads that field and runs its
 * search again; the intents carry no query. The keyboard is requested after every resume, and the
 * back icon hides it and closes the screen.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseTabActivity;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.task.ShowSoftInputTask;

import java.util.ArrayList;
import java.util.List;

public class SearchDiscoveryActivity extends BaseTabActivity implements View.OnClickListener, OnParseObserver2<Object> , TextWatcher {

    private EditText searchEdit;

    private ShowSoftInputTask showInputTask;


    @Override
    public List<FragmentPage> createPages() {
        // Tabs appear in the order they are added: experiences first, users second.
        List<FragmentPage> pages = new ArrayList<FragmentPage>(1);
        pages.add(new FragmentPage(new SearchExpFragment(), "心得"));
        pages.add(new FragmentPage(new SearchPersonFragment(), "用户"));
        return pages;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.search_discovery_layout);
        searchEdit = (EditText) findViewById(R.id.common_edit_text_view);
        searchEdit.addTextChangedListener(this);
        // The watcher is already attached, but an empty text sends no broadcast, so this line
        // starts no search.
        searchEdit.setText("");
        showInputTask = new ShowSoftInputTask(searchEdit);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the box sends nothing, so both tabs keep the results of the last non-empty
        // query. The field is written before the broadcasts because the receivers read the field,
        // not the intent.
        if (editable.length() > 0) {
            CommonUtil.search = editable.toString();
            // Goes through LocalBroadcastManager, so only receivers registered in this app process
            // get it.
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(SearchExpFragment.SEARCH_UPDATE_ACTION));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(SearchPersonFragment.PERSON_UPDATE_ACTION));
        }
    }


    @Override
    public void onParsed(Object o, int i, MultiLoader<?> multiLoader) {

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.iv_back){
            hideSoftInput(searchEdit);
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted with a 500 ms delay on every resume, not only on first creation.
        searchEdit.postDelayed(showInputTask, 500L);
    }


}
