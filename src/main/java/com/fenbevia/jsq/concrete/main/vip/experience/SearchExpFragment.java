/*
 * Experience tab of the search screen: a two-column staggered grid of ExperienceItem results
 * loaded through SearchExpAdapter and SearchExpReq. A local broadcast receiver is registered when
 * the view is created and unregistered when it is destroyed. Each broadcast runs the adapter's
 * search again with the shared CommonUtil.search text. Taps open a video or a text detail screen,
 * the praise button sends an AddExpPraiseReq, and reaching the bottom of the grid asks the request
 * for the next page.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import com.fenbevia.jsq.concrete.base.adapter.SearchExpAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.SearchExpReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

public class SearchExpFragment extends BasePrePickFragment
        implements BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>, View.OnClickListener, EmptyRecyclerAdapter.EmptyListener , SearchExpAdapter.OnUpClickListener, OnParseObserver2<Void> {

    private RecyclerView recyclerView;
    private SearchExpAdapter adapter;

    @Override
    public void onItemClick(ExperienceItem model) {
        // Any non-empty video id goes to the video detail screen with exp_id and video_id;
        // otherwise the text detail screen gets exp_id and the item's type.
        if (!TextUtils.isEmpty(model.getVideoId())) {
            Intent intent = new Intent(getActivity(), RecomVideoItemActivity.class);
            intent.putExtra("exp_id", model.getId());
            intent.putExtra("video_id", model.getVideoId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), RecomItemActivity.class);
            intent.putExtra("exp_id", model.getId());
            intent.putExtra("type", model.getType());
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View view) {

        view.getId();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(updateReceiver);
    }

    /**
     * Must match the intent SearchDiscoveryActivity sends; the intent itself carries no data.
     */
    public static final String SEARCH_UPDATE_ACTION = "search_exp_update";
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The check skips broadcasts that arrive while the fragment is not attached; the
            // search text comes only from CommonUtil.search.
            if (getActivity() != null && isAdded()) {
                adapter.search(CommonUtil.search);
            }
        }
    };

    @Override
    public void onLoadFirstPage() {
        // First-page loading is handed to the adapter's request.
        adapter.getRequest().refresh();
    }

    /**
     * Declares PermissionMissingException, which goes to the caller if the storage permission
     * check throws. The private tag_exp_flag preference picks the next screen: true opens
     * AddExpActivity directly, while false or unset opens GridPhotoActivity created with 9.
     * CommonUtil.fromtype is set to 0 first in both cases.
     */
    public void publishExperience() throws PermissionMissingException {

        ensurePermissions(101, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        SharedPreferences sp = getActivity().getSharedPreferences("tag_exp", Context.MODE_PRIVATE);
        CommonUtil.fromtype = 0;
        if (sp.getBoolean("tag_exp_flag", false)) {
            startActivity(new Intent(getActivity(), AddExpActivity.class));
        } else {
            startActivity(GridPhotoActivity.createIntent(getActivity(), 9));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same myfocus_layout as the user tab.
        View contentView = inflater.inflate(R.layout.myfocus_layout, null);
        // Paired with the unregister in onDestroyView, so the receiver lives as long as this view
        // does.
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(updateReceiver, new IntentFilter(SEARCH_UPDATE_ACTION));
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);
        // Screen width converted by DensityUtil.pxToDp and halved, one share per grid column.
        int width = DensityUtil.pxToDp(getActivity(), getActivity().getWindowManager().getDefaultDisplay().getWidth()) / 2;
        // Starts with an empty query; results for real text come from later search calls.
        adapter = new SearchExpAdapter((SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout), new SearchExpReq(""), width);
        adapter.setOnItemClickListener(this);
        adapter.setOnUpClickListener(this);
        recyclerView.setAdapter(adapter);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 5 dp, converted to pixels, of spacing for the 2 columns.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 5.0F), 2));
        recyclerView.setLayoutManager(manager);
        adapter.setEmptyListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll-state change while the grid cannot scroll further down, so
                // loadNext can be called more than once at the same bottom.
                if (!recyclerView.canScrollVertically(1)){
                    adapter.getRequest().loadNext();
                }

            }

        });
        return contentView;
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        // Hides the grid when the adapter reports no items and shows it again when items come
        // back.
        if (empty) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpClick(ExperienceItem model) {
        // An already praised item sends the request with 2 and an unpraised one with 1; onParsed
        // does nothing, so this fragment does not change the grid afterwards.
        if (model.isIfPraise()){
            new AddExpPraiseReq(model.getId() , 2, this).executeTask();
        }else {
            new AddExpPraiseReq(model.getId() , 1, this).executeTask();
        }

    }

    @Override
    public void onParsed(Void data, final int flag, MultiLoader<?> loader) {

    }
}
