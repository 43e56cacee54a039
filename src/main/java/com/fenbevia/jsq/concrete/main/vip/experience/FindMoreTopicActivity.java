/*
 * Lists hot topics and either opens the tapped topic or, when started with the int extra "name"
 * equal to 1, returns it to the caller as the "topic" extra. In that select mode the search button
 * starts FindTopicActivity for result, and an OK result from it is passed back unchanged before
 * this screen closes.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.adapter.FindMoreTopicAdapter;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.concrete.base.request.HotTopicReq;

public class FindMoreTopicActivity extends LoadingActivity implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<HotTopicItem> {

    /**
     * 1 means select mode; any other value, including the default 0, means browse mode.
     */
    private int selectMode;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.pre_topic_list_sub_layout);
        findViewById(R.id.tv_cancle).setOnClickListener(this);
        findViewById(R.id.fl_search).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        FindMoreTopicAdapter adapter = new FindMoreTopicAdapter(this, new HotTopicReq());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Loading starts before selectMode is read, which works because selectMode is only needed
        // once the user taps.
        adapter.load();

        selectMode = getIntent().getIntExtra("name", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only request code 1, used by the select-mode search, is forwarded; its data goes back to
        // this screen's caller and the screen closes.
        if (requestCode == 1) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.fl_search:
                // In browse mode the search screen is opened without waiting for a result.
                if (selectMode == 1) {
                    Intent intent = new Intent(this, FindTopicActivity.class);
                    intent.putExtra("name", 1);
                    startActivityForResult(intent, 1);
                } else {
                    startActivity(new Intent(this, FindTopicActivity.class));
                }
                break;
        }
    }

    @Override
    public void onItemClick(HotTopicItem hotTopicItem) {
        if (selectMode == 1) {
            // This intent only carries the topic back as the result data; AddExpActivity is not
            // started from here.
            Intent intent = new Intent(FindMoreTopicActivity.this, AddExpActivity.class);
            intent.putExtra("topic", hotTopicItem);
            this.setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, TopicMessageActivity.class);
            intent.putExtra("topic", hotTopicItem);
            startActivity(intent);
        }
    }
}
