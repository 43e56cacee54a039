/*
 * Fragment form of the recommended-items grid, with the same two-column staggered list, paging,
 * and item, creator and like handling, plus hooks for subclasses. createRequest, createHeaderView,
 * createItemDecoration and getRefreshAction let a subclass change the request, add a header,
 * change the spacing and listen for another broadcast. A local broadcast receiver registered in
 * onAttach and removed in onDetach refreshes the list and scrolls back to the top when the refresh
 * action arrives. Until createView has run, the adapter is null and those broadcasts do nothing.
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
import com.fenbevia.jsq.concrete.base.adapter.RecommendAdapter;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.DryCargoReq;
import com.fenbevia.jsq.concrete.base.request.RecommendReq;
import com.fenbevia.jsq.concrete.main.reduceweight.StrategyActivity;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

import java.lang.ref.WeakReference;

public class DryCargoFragment extends LoadingFragment implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>,
        OnParseObserver2<Object>, EmptyRecyclerAdapter.EmptyListener, RecommendAdapter.OnItemClickListener,
        RecommendAdapter.OnUpClickListener{

    private RecyclerView recyclerView;
    private RecommendAdapter adapter;
    private DiscoveryReceiver receiver;
    /**
     * Default action of the local refresh broadcast this fragment listens for.
     */
    public static final String REFRESH_ACTION = "refresh_discovery_tab_DryCargoFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach rather than at view creation, so it lives through the whole
        // attachment. getRefreshAction is called here, before any view exists, so overrides must
        // not depend on view state.
        this.receiver = new DiscoveryReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(getRefreshAction()));
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only content_layout is handled; taps on any other id do nothing.
        if (vid == R.id.content_layout) {
            Intent intent = new Intent(v.getContext(), StrategyActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDetach() {
        if (receiver != null) {
            // The receiver is unregistered and then dropped, so a later detach skips this block.
            LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetach();
    }

    /**
     * Default spacing is 5 dp across 2 columns.
     */
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 5), 2);
    }

    protected RecommendReq createRequest() {
        return new DryCargoReq();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.dry_cargo_fragment_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The header comes from createHeaderView, which is null by default. The column width is
        // half the screen width in dp, e.g. 180 on a 360 dp screen.
        adapter = new RecommendAdapter((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout), createRequest(), createHeaderView(inflater), DensityUtil.pxToDp(getActivity(), getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 2);
        adapter.setOnItemClickListener(this);
        adapter.setUpClickListener(this);
        adapter.setCreatorClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.load();
        recyclerView.addItemDecoration(createItemDecoration());
        adapter.setEmptyListener(this);

        // load the next page once the list reaches its bottom
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page whenever a scroll-state change finds nothing left below.
                if (!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });

        return view;
    }

    @Override
    public void onItemClick(ExperienceItem item) {
        // Video items open RecomVideoItemActivity with both ids; others open RecomItemActivity
        // with the type.
        if (!TextUtils.isEmpty(item.getVideoId())){
            Intent intent = new Intent(getActivity(), RecomVideoItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("video_id",item.getVideoId());
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(), RecomItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("type",item.getType());
            startActivity(intent);
        }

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
        Intent intent = new Intent(getActivity(), OtherIndexActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    @Override
    public void onUpClick(ExperienceItem item) {
        // Sends 2 for an item already praised and 1 otherwise, with this fragment as the observer.
        if (item.isIfPraise()){
            new AddExpPraiseReq(item.getId(), 2,this).executeTask();
        }else {
            new AddExpPraiseReq(item.getId(), 1, this).executeTask();
        }
    }

    /**
     * Hook that returns null by default, so the grid has no header unless a subclass supplies one.
     */
    protected View createHeaderView(LayoutInflater inflater){
        return null;
    }

    @Override
    public void onParsed(Object result, int code, MultiLoader<?> loader) {

    }

    /**
     * A subclass overrides this to register on a different action, so each subclass listens for
     * its own broadcast.
     */
    protected String getRefreshAction() {
        return REFRESH_ACTION;
    }

    /** Refreshes the list and scrolls back to the top when the refresh broadcast arrives. */
    private static class DiscoveryReceiver extends BroadcastReceiver {
        /**
         * The weak reference keeps the registered receiver from holding the fragment in memory.
         */
        private WeakReference<DryCargoFragment> fragmentRef;

        DiscoveryReceiver(DryCargoFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DryCargoFragment fragment = fragmentRef.get();
            // The adapter check ignores broadcasts sent before createView. The spinner is set only
            // while a view exists, then the request reloads and the grid jumps to the first row.
            if (fragment.adapter != null) {
                if (fragment.getView() != null) {
                    ((SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
                }
                fragment.adapter.getRequest().refresh();
                fragment.recyclerView.scrollToPosition(0);
            }
        }
    }

}
