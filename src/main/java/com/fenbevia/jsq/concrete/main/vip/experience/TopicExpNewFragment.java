/*
 * The "latest" counterpart of TopicExpHotFragment, with the same layout, listeners and paging. The
 * only difference is that its TopicHotExpReq gets "2" instead of "1". newInstance puts the topic
 * id under "current", and createView reads it, builds a TopicExpAdapter, loads the first page, and
 * loads more when the grid is scrolled to the bottom. Taps open detail screens, up-votes go out as
 * AddExpPraiseReq, and empty results hide the list. adapter and recyclerView exist only after
 * createView, and every callback here uses one of them.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.fenbevia.jsq.concrete.base.adapter.TopicExpAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.TopicHotExpReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

/**
 * Implements the adapter's item, up-vote and empty callbacks, plus click and request-observer
 * roles, all handled in this one class.
 */
public class TopicExpNewFragment extends BasePrePickFragment implements BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>, View.OnClickListener, EmptyRecyclerAdapter.EmptyListener, TopicExpAdapter.OnUpClickListener, OnParseObserver2<Void> {
    private RecyclerView recyclerView;
    private TopicExpAdapter adapter;
    /**
     * Holds the topic id taken from the arguments in createView and passed to TopicHotExpReq.
     */
    private String category;

    /**
     * The no-argument constructor is for framework recreation; newInstance is what supplies the
     * topic id.
     */
    public TopicExpNewFragment() {

    }

    /**
     * The topic id passed here becomes the category read in createView. This is the only
     * factory that sets it.
     */
    public static TopicExpNewFragment newInstance(String topicId) {
        TopicExpNewFragment fragment = new TopicExpNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("current", topicId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onItemClick(ExperienceItem item) {
        // A post with a non-empty video id goes to RecomVideoItemActivity with "video_id". All
        // others go to RecomItemActivity with "type". "exp_id" is sent in both cases.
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

    @Override
    public void onClick(View v) {
        // The switch handles only R.id.iv_add. A PermissionMissingException is printed and nothing
        // else happens.
        switch (v.getId()) {
            case R.id.iv_add:
                try {
                    startAddExp();
                } catch (PermissionMissingException e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public void onLoadFirstPage() {
        // Reloads from the first page; it assumes createView already built the adapter.
        adapter.getRequest().refresh();
    }

    /**
     * 跳转到编写经验
     * @throws PermissionMissingException
     */
    public void startAddExp() throws PermissionMissingException {
        // If the permission call throws, the static reset and activity start are skipped.
        ensurePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        SharedPreferences pref = getActivity().getSharedPreferences("tag_exp", Context.MODE_PRIVATE);
        // Clears the shared static before navigating, just as TopicExpHotFragment does.
        CommonUtil.fromtype = 0;
        // True under "tag_exp_flag" opens AddExpActivity directly. False, or a missing key, opens
        // the photo grid with 9 as its argument.
        if (pref.getBoolean("tag_exp_flag", false)) {
            startActivity(new Intent(getActivity(), AddExpActivity.class));
        } else {
            startActivity(GridPhotoActivity.createIntent(getActivity(), 9));
        }
    }

    @Override
    public View createView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // No parent is given to inflate, so the root's layout params from XML are dropped.
        View view = inflater.inflate(R.layout.common_recycler_layout, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        // Throws NullPointerException when no arguments were set, that is, when newInstance was
        // not used.
        category = getArguments().getString("current");
        // Half the screen width after DensityUtil.pxToDp, one share per grid column. For example,
        // 400 becomes 200.
        int w = DensityUtil.pxToDp(getActivity(),
                getActivity().getWindowManager().getDefaultDisplay().getWidth());
        w = w / 2;
        // "2" is the only value that differs from TopicExpHotFragment's request.
        adapter = new TopicExpAdapter((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout), new TopicHotExpReq(category,"2"), w);
        adapter.setOnItemClickListener(this);
        adapter.setUpClickListener(this);
        recyclerView.setAdapter(adapter);
        // Starts the first page now, before the layout manager is attached a few lines below.
        adapter.getRequest().refresh();
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Converts 5 dp to pixels for the spacing between the two columns.
        recyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 5.0F), 2));
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Direction 1 means downward. Once the list cannot move down, each scroll-state
                // change calls loadNext, so it may be called repeatedly at the end.
                if (!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });
        // Set after the first refresh call, so the hide and show below only follow the adapter's
        // later emptiness reports.
        adapter.setEmptyListener(this);
        return view;
    }

    @Override
    public void onEmptyChanged(boolean isEmpty) {
        // An empty list is hidden entirely (GONE) and shown again when items return.
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpClick(ExperienceItem item) {
        // ifPraise true sends 2 and false sends 1; the local item flag is left unchanged.
        if (item.isIfPraise()) {

            new AddExpPraiseReq(item.getId(), 2, this).executeTask();
        } else {
            new AddExpPraiseReq(item.getId(), 1, this).executeTask();
        }
    }

    /**
     * Responses to praise requests are ignored here.
     */
    @Override
    public void onParsed(Void obj, int requestCode, MultiLoader<?> loader) {
    }
}
