/*
 * Full-screen grid of recommended experience items in two staggered columns, loaded through a
 * RecommendAdapter driven by a DryCargoReq. initContent builds the grid, wires the item, like and
 * creator callbacks, starts the first load and adds paging at the bottom. Item taps open the video
 * or text detail screen, depending on whether the item has a video id. Creator taps open the
 * creator's profile, and like taps send an AddExpPraiseReq. An empty result hides the grid.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.EmptyRecyclerAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.RecommendAdapter;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.DryCargoReq;
import com.fenbevia.jsq.concrete.base.request.RecommendReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

@InitTitle(getTitle = R.string.product_recom_32)
public class DryCargoActivity extends LoadingActivity implements BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>,
        OnParseObserver2<Object>, EmptyRecyclerAdapter.EmptyListener, RecommendAdapter.OnItemClickListener,
        RecommendAdapter.OnUpClickListener {

    private RecyclerView recyclerView;
    private RecommendAdapter adapter;

    /**
     * Subclasses can supply another request; the default is DryCargoReq.
     */
    protected RecommendReq createRequest() {
        return new DryCargoReq();
    }

    @Override
    public void onItemClick(ExperienceItem item) {
        // Video items go to RecomVideoItemActivity with both ids. Other items go to
        // RecomItemActivity with the item's type.
        if (!TextUtils.isEmpty(item.getVideoId())){
            Intent intent = new Intent(this, RecomVideoItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("video_id",item.getVideoId());
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, RecomItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("type",item.getType());
            startActivity(intent);
        }
    }

    @Override
    protected void initContent(Bundle savedState) {
        super.initContent(savedState);
        setContentView(R.layout.dry_cargo_activity_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets no header and a column width of the screen width in dp halved: a 360 dp
        // screen gives 180.
        adapter = new RecommendAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), createRequest(), null, DensityUtil.pxToDp(this, getWindowManager().getDefaultDisplay().getWidth()) / 2);
        adapter.setOnItemClickListener(this);
        adapter.setUpClickListener(this);
        // This activity also takes creator taps, which arrive in onCreatorClick.
        adapter.setCreatorClickListener(this);
        recyclerView.setAdapter(adapter);
        // The first load starts before the spacing decoration and the empty listener are attached.
        adapter.load();
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 5), 2));
        adapter.setEmptyListener(this);

        // load the next page once the list reaches its bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only when nothing is left below. It is checked
                // on each scroll-state change, not on each scrolled pixel.
                if (!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreatorClick(String id) {
        Intent intent = new Intent(this, OtherIndexActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onUpClick(ExperienceItem item) {
        // Sends 2 for an item already praised and 1 otherwise, with this activity as the observer
        // of the reply.
        if (item.isIfPraise()){
            new AddExpPraiseReq(item.getId(), 2,this).executeTask();
        }else {
            new AddExpPraiseReq(item.getId(), 1, this).executeTask();
        }
    }

    @Override
    public void onParsed(Object result, int code, MultiLoader<?> loader) {

    }
}
