/*
 * Shows a paged list of users who started following the current user, each row with a button to
 * follow back or to unfollow. initContent connects a NewFocusAdapter, fed by a NewFocusReq, to the
 * RecyclerView. It asks for the next page when scrolling stops at the bottom, then loads the first
 * page. Button taps come back through onItemClick: it sends an AddFocusReq at once, or for someone
 * already followed it opens a confirmation dialog whose positive button sends a DeleteFocusReq.
 * Both requests report to onParsed, which shows a toast and calls load() again.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.NewFocusBean;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.DeleteFocusReq;
import com.fenbevia.jsq.concrete.base.request.NewFocusReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

@InitTitle(getTitle =  R.string.mine_tab_hint103)
public class NewFocusActivity extends LoadingActivity implements View.OnClickListener,
        BaseRecycleAdapter.OnRecycleItemClickListener<NewFocusBean>, OnParseObserver2<Void> {
    private RecyclerView recyclerView;
    private NewFocusAdapter adapter;
    /**
     * Row picked for unfollowing. It is set in onItemClick before the dialog opens and read by
     * dialogListener on the positive button, so it must stay set while the dialog is showing.
     */
    private NewFocusBean selectedBean;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.fans_or_focus_layout);

        recyclerView = findViewById(R.id.recycle_view);
        adapter = new NewFocusAdapter(
                (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout),
                new NewFocusReq());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot move further down. This
                // check runs on every scroll state change, so several state changes at the bottom
                // can each call loadNext.
                if(!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });

        adapter.load();
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(NewFocusBean data) {
        // A true isIfFocus is the case where NewFocusAdapter.bindItemAt shows the unfollow button,
        // so the tap asks for confirmation first. A false one sends the follow request straight
        // away, with this activity as its observer.
        if (data.isIfFocus()) {
            selectedBean = data;
            new AlertDialog.Builder(this)
                    .setMessage("确定要取消关注？")
                    .setPositiveButton("确定", dialogListener)
                    .setNegativeButton("取消", dialogListener)
                    .show();
        } else {
            new AddFocusReq(data.getUserId(), this)
                    .executeTask();
        }

    }

    @Override
    public void onParsed(Void aVoid, int requestCode, MultiLoader<?> loader) {
        // The request code tells apart the two request types that share this observer. The bean's
        // flag is never changed locally; the rows only switch buttons because load() is called
        // again.
        switch (requestCode) {
            case AddFocusReq.REQUEST_CODE:
                showToast("关注成功");
                adapter.load();
                break;
            case DeleteFocusReq.requestCode:
                showToast("取消关注成功");
                adapter.load();
                break;
            default:
                break;
        }
    }

    DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    // Uses the item stored in onItemClick. The result comes back through onParsed.
                    new DeleteFocusReq(selectedBean.getUserId(), NewFocusActivity.this)
                            .executeTask();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

}
