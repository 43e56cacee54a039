/*
 * Lists experience posts from UpExpReq in a two-column staggered grid that pages on scroll, like
 * the topic fragments but built without arguments. createView registers updateReceiver for
 * ACTION_UP_EXP_UPDATE, and onDestroyView unregisters it. A local broadcast with that action
 * therefore reloads the list while a view exists. Post taps open a detail screen, creator taps
 * open OtherIndexActivity, and up-votes send AddExpPraiseReq, whose result is ignored.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.EmptyRecyclerAdapter;
import com.fenbevia.jsq.concrete.base.adapter.UpExpAdapter;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.UpExpReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

/**
 * Serves as both the generic item listener, which receives an ExperienceItem, and UpExpAdapter's
 * own listener, which receives a user id, so onItemClick is overloaded.
 */
public class UpExpFragment extends BasePrePickFragment implements BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>, EmptyRecyclerAdapter.EmptyListener, UpExpAdapter.OnItemClickListener, UpExpAdapter.OnUpClickListener, OnParseObserver2<Void> {
    private RecyclerView recyclerView;
    private UpExpAdapter adapter;
    /**
     * Action for a LocalBroadcastManager intent that makes this list refresh from the first page.
     */
    public static final String ACTION_UP_EXP_UPDATE = "up_exp_update";

    @Override
    public void onItemClick(ExperienceItem item) {
        // A non-empty video id goes to RecomVideoItemActivity; otherwise RecomItemActivity gets
        // the item type.
        if (!TextUtils.isEmpty(item.getVideoId())) {
            Intent intent = new Intent(getActivity(), RecomVideoItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("video_id", item.getVideoId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), RecomItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("type", item.getType());
            startActivity(intent);
        }
    }

    /**
     * The receiver is created once per fragment instance and registered again with every new view.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the fragment has no host are dropped, so refresh never
            // runs detached.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            adapter.getRequest().refresh();

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in createView, so a fragment whose view is gone no longer
        // reacts to updates.
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(updateReceiver);
    }

    public UpExpFragment() {

    }


    @Override
    public void onLoadFirstPage() {
        adapter.getRequest().refresh();
    }

    @Override
    public View createView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recycler_layout, null);
        // Registered through the same getAppManager() context that onDestroyView uses to
        // unregister.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(updateReceiver, new IntentFilter(UpExpFragment.ACTION_UP_EXP_UPDATE));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // Halves the screen width after DensityUtil.pxToDp conversion, one share per column. For
        // example, 360 becomes 180.
        int w = DensityUtil.pxToDp(getActivity(),
                getActivity().getWindowManager().getDefaultDisplay().getWidth());
        w = w / 2;
        adapter = new UpExpAdapter((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout), new UpExpReq(),w);
        adapter.setOnItemClickListener(this);
        // Creator taps come back through onItemClick(String).
        adapter.setCreatorClickListener(this);
        adapter.setUpClickListener(this);
        recyclerView.setAdapter(adapter);
        // The first page is requested immediately; later reloads come from onLoadFirstPage or the
        // broadcast.
        adapter.getRequest().refresh();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 5.0F), 2));
        recyclerView.setLayoutManager(manager);
        adapter.setEmptyListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Whenever scrolling settles or changes state while nothing is left below,
                // loadNext runs, possibly several times at the same end.
                if (!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });
        return view;
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // Only the list's visibility toggles between GONE and VISIBLE.
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(String userId) {
        // The creator's user id is sent as the "id" extra.
        Intent intent = new Intent(getActivity(), OtherIndexActivity.class);
        intent.putExtra("id", userId);
        startActivity(intent);
    }

    @Override
    public void onUpClick(ExperienceItem item) {
        // A praised item sends 2 and an unpraised one sends 1. The item itself is not updated
        // here.
        if (item.isIfPraise()) {

            new AddExpPraiseReq(item.getId(), 2, this).executeTask();
        } else {
            new AddExpPraiseReq(item.getId(), 1, this).executeTask();
        }
    }

    /**
     * Praise responses are not used.
     */
    @Override
    public void onParsed(Void obj, int requestCode, MultiLoader<?> loader) {
    }
}
