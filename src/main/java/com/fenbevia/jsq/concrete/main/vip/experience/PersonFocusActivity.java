/*
 * Lists the accounts followed by the user named by the "id" extra and puts the "name" extra in the
 * title. FocusAdapter pages OtherMessageBean rows through PersonFocusReq. A row tap follows the
 * listed account when it is not yet followed; if it already is, the tap asks for confirmation and
 * then sends an unfollow. Each follow or unfollow reply in onParsed shows a message and reloads
 * the list from its first page. onUserClick opens a user's profile.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.DeleteFocusReq;
import com.fenbevia.jsq.concrete.base.request.PersonFocusReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

public class PersonFocusActivity extends LoadingActivity implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>, OnParseObserver2<Void>,FocusAdapter.OnItemClickListener {
    private FocusAdapter adapter;
    private RecyclerView recycleView;
    private String userId = "";
    private TextView titleText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
        }
    }
    /**
     * Depends on selectedUser having been set by onItemClick before the dialog was shown.
     */
    DialogInterface.OnClickListener unfollowListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    new DeleteFocusReq(selectedUser.getUserId(), PersonFocusActivity.this).executeTask();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.fans_or_focus_layout);
        Intent intent = getIntent();
        // Used only to build PersonFocusReq, which pages the accounts this user follows.
        userId = intent.getStringExtra("id");
        String userName = intent.getStringExtra("name");
        titleText = findViewById(R.id.common_header_title);
        titleText.setText(userName + "的关注");
        recycleView = findViewById(R.id.recycle_view);
        adapter= new FocusAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout),new PersonFocusReq(userId));
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The first page is requested before the listeners are set; the casts pick between the
        // row-tap overload and the user-tap overload.
        adapter.load();
        adapter.setOnItemClickListener((BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>) this);
        adapter.setOnItemClickListener((FocusAdapter.OnItemClickListener) PersonFocusActivity.this);

        findViewById(R.id.common_back).setOnClickListener(this);
    }

    /**
     * The followed account chosen for unfollow, held while the confirmation dialog is open.
     */
    private OtherMessageBean selectedUser;

    @Override
    public void onItemClick(OtherMessageBean t) {
        // isIfFocus marks an account as already followed, so the tap asks to unfollow it; any
        // other account is followed immediately.
        if (t.isIfFocus()) {
            selectedUser = t;
            AlertDialog dialog= new AlertDialog.Builder(this)
                    .setMessage("确定要取消关注？")
                    .setPositiveButton("确定", unfollowListener)
                    .setNegativeButton("取消", unfollowListener).show();
        } else {
            new AddFocusReq(t.getUserId(), this).executeTask();
        }
    }

    @Override
    public void onParsed(Void object, int requestCode, MultiLoader<?> loader) {
        // The list is reloaded in full after either reply so every row reflects the changed follow
        // state.
        switch (requestCode) {
            case AddFocusReq.REQUEST_CODE:
                showToast("关注成功");
                adapter.load();
                break;
            case DeleteFocusReq.requestCode:
                showToast("取消关注成功");
                adapter.load();
                break;
        }
    }

    @Override
    public void onUserClick(String id) {
        {
            Intent intent = new Intent(this, OtherIndexActivity.class);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }
}
