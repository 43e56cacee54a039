/*
 * Shows the user's own experience posts in a two-column staggered grid with swipe refresh and
 * paging. From here the user can open a post, praise it, or start adding a new one.
 * OtherExpAdapter owns the paged OtherExpReq built with the user token. The fragment reloads it on
 * resume, in onLoadFirstPage and on a local UPDATE_ACTION broadcast, and asks for the next page
 * when scrolling reaches the bottom. createView must run first, because it builds the adapter and
 * registers the receiver that onDestroyView unregisters.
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
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.OtherExpAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.OtherExpReq;
import com.fenbevia.jsq.concrete.jsq.detect.BasePrePickFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

public class MyExpFragment extends BasePrePickFragment implements
        BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>,
        View.OnClickListener,EmptyRecyclerAdapter.EmptyListener ,
        OtherExpAdapter.OnUpClickListener,OnParseObserver2<Void>{
    public static final String UPDATE_ACTION = "my_exp_update";
    private OtherExpAdapter adapter;
    private RecyclerView recyclerView;

    @Override
    public void onItemClick(ExperienceItem item) {
        // A post with a non-empty video id opens the video screen with both ids. Any other post
        // opens the plain detail screen with its id and type.
        if (!TextUtils.isEmpty(item.getVideoId())) {
            Intent intent = new Intent(getActivity(), RecomVideoItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("video_id",item.getVideoId());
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
        // Only the add button is handled here. If addExperience throws PermissionMissingException,
        // the exception is printed and no screen starts.
        if (v.getId() == R.id.iv_add) {
            try {
                addExperience();
            } catch (PermissionMissingException e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getAppManager()).unregisterReceiver(updateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built in createView; the null check skips the refresh whenever it does
        // not exist yet.
        if (adapter != null) {
            adapter.getRequest().refresh();
        }
    }


    @Override
    public void onLoadFirstPage() {
        adapter.getRequest().refresh();
    }

    public void addExperience() throws PermissionMissingException {
        // The permission check runs before anything else, so if it throws, no preference is read
        // and no screen starts.
        ensurePermissions(101, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        if(getActivity()==null){
            return;
        }
        SharedPreferences pref = getActivity().getSharedPreferences("tag_exp",Context.MODE_PRIVATE);
        // This static field is set to 0 before either screen below starts.
        CommonUtil.fromtype = 0;
        // The boolean "tag_exp_flag" in the private "tag_exp" preferences picks the target screen.
        // True opens AddExpActivity directly; false or unset opens GridPhotoActivity with 9 as its
        // argument.
        if(pref.getBoolean("tag_exp_flag",false)){
            startActivity(new Intent(getActivity(), AddExpActivity.class));
        }else {
            startActivity(GridPhotoActivity.createIntent(getActivity(),9));
        }
    }


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mine_exp_recycler_layout, null);
        LocalBroadcastManager.getInstance(getAppManager()).registerReceiver(updateReceiver,new IntentFilter(UPDATE_ACTION));
        recyclerView = v.findViewById(R.id.recycle_view);
        // The screen width in pixels is converted to dp and halved to get one column's width. For
        // example, a converted width of 360 gives each item 180.
        int w = DensityUtil.pxToDp(getActivity(), getActivity().getWindowManager().getDefaultDisplay().getWidth());
        int width = w / 2;
        adapter = new OtherExpAdapter((SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout), new OtherExpReq(AppManager.getInstance().getUserToken()), width, true);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.load();
        adapter.setUpClickListener(this);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // 5 dp of spacing is converted to pixels for a 2-column layout, matching the staggered
        // grid below.
        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtil.dpToPx(getContext(), 5.0F), 2);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        v.findViewById(R.id.iv_add).setOnClickListener(this);
        // Empty-state changes go to onEmptyChanged, which hides the grid while there are no posts
        // and shows it again once items exist.
        adapter.setEmptyListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list can no longer scroll down
                if (!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });
        return v;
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
    public void onUpClick(ExperienceItem item) {
        // Sends 2 when the item is already praised and 1 otherwise; onParsed does nothing, so the
        // list is not reloaded here.
        if (item.isIfPraise()){
            new AddExpPraiseReq(item.getId(),2,this).executeTask();
        }else {
            new AddExpPraiseReq(item.getId(),1,this).executeTask();
        }

    }

    @Override
    public void onParsed(Void value, int code, MultiLoader<?> loader) {

    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // This check skips delivery while the fragment is not attached. Otherwise the list
            // reloads through load rather than refresh.
            if(getActivity()==null || !isAdded()){
                return;
            }
            adapter.load();
        }
    };

}
