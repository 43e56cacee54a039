/*
 * Lists discussion notifications through NewDiscussAdapter, which pages NewDiscussReq and requests
 * the next page when the list can scroll no further down. Tapping a row opens that post's detail.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.NewDiscussBean;
import com.fenbevia.jsq.concrete.base.request.NewDiscussReq;

@InitTitle(getTitle = R.string.mine_tab_hint105)
public class NewDiscussActivity extends LoadingActivity implements BaseRecycleAdapter.OnRecycleItemClickListener<NewDiscussBean> {
    private NewDiscussAdapter discussAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.fans_or_focus_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        discussAdapter = new NewDiscussAdapter((SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout),new NewDiscussReq());
        recyclerView.setAdapter(discussAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on each scroll-state change, so a list too short to scroll also triggers
                // loadNext.
                if (!recyclerView.canScrollVertically(1)) {//是否滑动到列表最底部
                    discussAdapter.getRequest().loadNext();
                }
            }
        });
        discussAdapter.load();
        discussAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(NewDiscussBean data) {
        // Sets the shared static flag before any navigation.
        CommonUtil.isScroll = true;
        // A non-empty video id opens the video screen with both ids. Otherwise the regular screen
        // gets the experience id and the item's type.
        if(!TextUtils.isEmpty(data.getVideoId())){
            Intent intent=new Intent(this, RecomVideoItemActivity.class);
            intent.putExtra("video_id",data.getVideoId());
            intent.putExtra("exp_id",data.getExperienceId());
            startActivity(intent);
        }else {
            Intent intent = new Intent(this, RecomItemActivity.class);
            intent.putExtra("exp_id", data.getExperienceId());
            intent.putExtra("type", data.getType());
            startActivity(intent);
        }
    }
}
