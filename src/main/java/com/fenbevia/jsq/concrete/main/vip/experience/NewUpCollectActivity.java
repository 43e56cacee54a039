/*
 * Shows a paged list of notices where someone liked or collected the user's posts. It is set up
 * like NewFocusActivity: a NewUpCollectAdapter fed by NewUpOrCollectReq, the next page requested
 * when scrolling stops at the bottom, and the first page loaded at start. A tapped row becomes an
 * Intent that opens either the video screen or the plain screen for that post.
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
import com.fenbevia.jsq.concrete.base.bean.UpOrCollectBean;
import com.fenbevia.jsq.concrete.base.request.NewUpOrCollectReq;

@InitTitle(getTitle =  R.string.mine_tab_hint104)
public class NewUpCollectActivity extends LoadingActivity implements BaseRecycleAdapter.OnRecycleItemClickListener<UpOrCollectBean>{
    private RecyclerView recyclerView;
    private NewUpCollectAdapter adapter;


    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.fans_or_focus_layout);

        recyclerView = findViewById(R.id.recycle_view);
        adapter = new NewUpCollectAdapter(
                (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout),
                new NewUpOrCollectReq());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This runs on every scroll state change, so several changes at the bottom can
                // each call loadNext.
                if(!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });

        adapter.load();
        adapter.setOnItemClickListener(this);

    }



    @Override
    public void onItemClick(UpOrCollectBean data) {

        String expId;
        String videoid;
        int type;
        // Each of the three values comes from the collect DTO when present and from the praise DTO
        // otherwise, so a bean must carry at least one of them. NewUpCollectAdapter.bindItemAt
        // checks the praise DTO first, so a bean with both is shown as a like but opened with the
        // collect DTO's values.
        if (data.getMessageCollectDTO() == null){
            expId = data.getMessageExperiencePraiseDTO().getExperienceId();
        }else{
            expId = data.getMessageCollectDTO().getExperienceId();
        }
        if (data.getMessageCollectDTO() == null){
            videoid = data.getMessageExperiencePraiseDTO().getVideoId();
        }else{
            videoid = data.getMessageCollectDTO().getVideoId();
        }
        if (data.getMessageCollectDTO() == null){
            type = data.getMessageExperiencePraiseDTO().getType();
        }else{
            type = data.getMessageCollectDTO().getType();
        }

        // A non-empty video id opens RecomVideoItemActivity with "video_id" and "exp_id". A null
        // or empty one opens RecomItemActivity with "exp_id" and the int "type".
        if (!TextUtils.isEmpty(videoid)){
            Intent intent = new Intent(this, RecomVideoItemActivity.class);
            intent.putExtra("video_id", videoid);
            intent.putExtra("exp_id", expId);
            startActivity(intent);
        }else{
            Intent intent = new Intent(this, RecomItemActivity.class);
            intent.putExtra("exp_id", expId);
            intent.putExtra("type", type);
            startActivity(intent);
        }
    }
}
