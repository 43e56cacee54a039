/*
 * Shows the paged list of recommended people and acts on taps. initContent builds a
 * RecommendPersonAllAdapter around the swipe-refresh layout and a RecommendPersonReq, loads the
 * first page, and asks the adapter's request for the next page when scrolling settles at the
 * bottom. The adapter reports taps through onAction, which either sends an AddFocusReq or starts a
 * screen. This activity is that request's parse observer, so onParsed sees the follow's result,
 * reloads the list and broadcasts the update actions of the two focus screens.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.FlagBean;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.RecommendPersonReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

/**
 * All recommended people, each with a strip of their experiences. A row opens the person's page,
 * the button follows them, and an experience opens its detail.
 */
@InitTitle(getTitle = R.string.recommend_person_title)
public class RecommendPersonActivity extends LoadingActivity implements
        RecommendPersonAllAdapter.OnDoclickListener, OnParseObserver2<Void> {
    /**
     * Created in initContent; the scroll listener and onParsed use it, so both rely on initContent
     * having run first.
     */
    private RecommendPersonAllAdapter adapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.fans_or_focus_layout);

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        // The adapter holds both the request and the refresh layout, which is why the scroll
        // listener reaches paging through adapter.getRequest().
        adapter = new RecommendPersonAllAdapter(
                (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout),
                new RecommendPersonReq());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the bottom of the list the next page is requested.
                if (!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });
        adapter.setListener(this);
        // load fetches the first page; each later page comes from the scroll listener above.
        adapter.load();
    }

    /**
     * Flag 0 follows the person, 1 opens their page, 2 opens an experience (a video one when
     * action holds its video id) and 3 opens an experience of type 2.
     */
    @Override
    public void onAction(FlagBean flagBean, String action) {
        // An empty context ends the call for every flag, including the follow, because each branch
        // uses it as a person or experience id.
        if (TextUtils.isEmpty(flagBean.getContext())) {
            return;
        }
        Intent intent;
        switch (flagBean.getType()) {
            case 0:
                // The follow starts no screen; its result comes back in onParsed, with this
                // activity as the observer.
                new AddFocusReq(flagBean.getContext(), this).executeTask();
                return;
            case 1:
                intent = new Intent(this, OtherIndexActivity.class);
                intent.putExtra("id", flagBean.getContext());
                break;
            case 2:
                // For example, flag 2 with action "v1" opens the video page with both ids, while a
                // null or "" action opens the plain detail page with the experience id only.
                if (!TextUtils.isEmpty(action)) {
                    intent = new Intent(this, RecomVideoItemActivity.class);
                    intent.putExtra("exp_id", flagBean.getContext());
                    intent.putExtra("video_id", action);
                } else {
                    intent = new Intent(this, RecomItemActivity.class);
                    intent.putExtra("exp_id", flagBean.getContext());
                }
                break;
            case 3:
                intent = new Intent(this, RecomItemActivity.class);
                intent.putExtra("exp_id", flagBean.getContext());
                intent.putExtra("type", RecomItemActivity.TYPE_DRY_CARGO);
                break;
            // Any other flag does nothing, so intent is always assigned by the time startActivity
            // runs.
            default:
                return;
        }
        startActivity(intent);
    }

    @Override
    public void onParsed(Void data, int requestId, MultiLoader<?> request) {
        // Only the follow's request code is handled here; any other request id that reaches this
        // observer is ignored.
        if (requestId == AddFocusReq.REQUEST_CODE) {
            showToast("关注成功");
            // The list is fetched again after a successful follow.
            adapter.load();
            // The follow lists of the focus screens change too.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MyFocusActivity.UPDATE_ACTION));
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MyFocusFragment.UPDATE_ACTION));
        }
    }
}
