/*
 * Shows the people the user follows, with a list of recommended people above it, and lets the user
 * follow or unfollow from either list. The top list is a plain ArrayList filled by
 * GetRecomPersonListReq. The bottom list is the paged FocusAdapter over PersonFocusReq for the
 * current user token. Every follow or unfollow result, and every UPDATE_ACTION local broadcast,
 * refetches both lists. onParsed tells the responses apart by request code, and the receiver
 * registered in initContent is unregistered in onDestroy.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.bean.RecommendPerson;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.DeleteFocusReq;
import com.fenbevia.jsq.concrete.base.request.GetRecomPersonListReq;
import com.fenbevia.jsq.concrete.base.request.PersonFocusReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.mine_tab_hint102)
public class MyFocusActivity extends LoadingActivity implements
        BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>,
        OnParseObserver2<Object>,RecommendPersonAdapter2.OnItemClickListener,View.OnClickListener {
    public static final String UPDATE_ACTION = "my_focus_activity_update";
    private RecyclerView recycler;
    private RecyclerView topRecycler;

    private FocusAdapter focusAdapter;
    /**
     * This list is owned here and shared with recommendAdapter. onParsed refills it in place, and
     * onItemClick(int) indexes it by position.
     */
    private List<RecommendPerson> recommendList = new ArrayList<>();
    private RecommendPersonAdapter2 recommendAdapter;
    /**
     * Set just before the unfollow dialog opens, and read by dialogListener when the user
     * confirms.
     */
    private OtherMessageBean selectedUser;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_find_more_top:
                startActivity(new Intent(this,RecommendPersonActivity.class));
                break;
            case R.id.tv_find_more:
                Intent intent = new Intent(this, PersonFocusActivity.class);
                // Opens PersonFocusActivity for the current user, passing the user token as the id
                // and a fixed display name string.
                intent.putExtra("id", AppManager.getInstance().getUserToken());
                intent.putExtra("name", "我");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.my_focus_layout);
        // The receiver is registered before focusAdapter is assigned further down; its null check
        // covers that gap.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver,new IntentFilter(UPDATE_ACTION));
        topRecycler = findViewById(R.id.recycle_view_top);
        topRecycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        recommendAdapter = new RecommendPersonAdapter2(this,recommendList);
        topRecycler.setAdapter(recommendAdapter);
        recommendAdapter.setOnItemClickListener(this);
        new GetRecomPersonListReq(this).executeTask();

        recycler = findViewById(R.id.recycle_view);
        focusAdapter = new FocusAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout)
                , new PersonFocusReq(AppManager.getInstance().getUserToken()));
        recycler.setAdapter(focusAdapter);
        recycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        focusAdapter.load();
        focusAdapter.setOnItemClickListener(this);
        findViewById(R.id.tv_find_more).setOnClickListener(this);
        findViewById(R.id.tv_find_more_top).setOnClickListener(this);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing is refetched once the activity is finishing, or while the focus adapter has
            // not been built.
            if (isFinishing() || focusAdapter == null) {
                return;
            }
            new GetRecomPersonListReq(MyFocusActivity.this).executeTask();
            focusAdapter.load();
        }
    };


    @Override
    public void onItemClick(OtherMessageBean user) {
        // Unfollowing a followed user needs confirmation in a dialog. A user not yet followed is
        // followed at once, with no dialog.
        if (user.isIfFocus()) {//取消关注
            selectedUser = user;
            new AlertDialog.Builder(this)
                    .setMessage("确定要取消关注？")
                    .setPositiveButton("确定", dialogListener)
                    .setNegativeButton("取消", dialogListener).show();
        } else {
            new AddFocusReq(user.getUserId(), this).executeTask();
        }
    }

    /**
     * Both buttons dismiss the dialog. Only the positive button sends DeleteFocusReq for
     * selectedUser, and its result arrives in onParsed.
     */
    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    new DeleteFocusReq(selectedUser.getUserId(), MyFocusActivity.this).executeTask();
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        }
    };



    @Override
    public void onParsed(Object value, int code, MultiLoader<?> loader) {
        // The recommendation response replaces recommendList. Delete and add results show a toast
        // and reload both lists, so follow state stays the same in each. Any other code does
        // nothing.
        switch (code) {
            case GetRecomPersonListReq.requestCode:
                // This is an unchecked cast: the value for this code is taken to be a list of
                // RecommendPerson.
                List<RecommendPerson> persons = (List<RecommendPerson>) value;
                recommendList.clear();
                recommendList.addAll(persons);
                recommendAdapter.notifyDataSetChanged();
                break;
            case DeleteFocusReq.requestCode:
                showToast("取消关注成功");
                new GetRecomPersonListReq(this).executeTask();
                focusAdapter.load();
                break;
            case AddFocusReq.REQUEST_CODE:
                showToast("关注成功");
                new GetRecomPersonListReq(this).executeTask();
                focusAdapter.load();
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // Tapping a recommended person follows them by id; a null or empty id sends nothing.
        String id = recommendList.get(position).getId();
        if(id==null|| TextUtils.isEmpty(id)){
            return;
        }
        new AddFocusReq(id, this).executeTask();
    }
}
