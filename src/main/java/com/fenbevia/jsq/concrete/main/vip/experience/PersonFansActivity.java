/*
 * Lists the fans of the user named by the "id" extra and puts the "name" extra in the title.
 * FansAdapter pages OtherMessageBean rows through PersonFansReq. A row tap either follows that fan
 * directly or, when the two already follow each other, asks for confirmation before unfollowing.
 * Follow and unfollow replies arrive in onParsed, which reloads the whole list so the rows show
 * the new relation. The adapter's separate user-id callback opens that user's profile.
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
import com.fenbevia.jsq.concrete.base.request.PersonFansReq;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;

public class PersonFansActivity extends LoadingActivity implements View.OnClickListener, BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>, OnParseObserver2<Void>,FansAdapter.OnItemClickListener {
    private FansAdapter adapter;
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
     * Uses selectedUser, so it must only run after onItemClick has stored the fan shown in the
     * dialog.
     */
    DialogInterface.OnClickListener unfollowListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    new DeleteFocusReq(selectedUser.getUserId(), PersonFansActivity.this).executeTask();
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
        userId =intent.getStringExtra("id");
        String userName = intent.getStringExtra("name");
        // Defaults to 1 when the extra is missing and is handed to FansAdapter.
        final int type = intent.getIntExtra("type", 1);
        titleText = findViewById(R.id.common_header_title);
        titleText.setText(userName + "的粉丝");
        recycleView = findViewById(R.id.recycle_view);
        // PersonFansReq is built with the listed user's id, so the adapter pages that user's fans.
        adapter= new FansAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout),new PersonFansReq(userId),type);
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // Loading starts before the listeners are set. The two setOnItemClickListener overloads
        // are chosen by the casts: one for row taps, one for user-id taps.
        adapter.load();
        adapter.setOnItemClickListener((BaseRecycleAdapter.OnRecycleItemClickListener<OtherMessageBean>) this);
        adapter.setOnItemClickListener((FansAdapter.OnItemClickListener) PersonFansActivity.this);

        findViewById(R.id.common_back).setOnClickListener(this);
    }

    /**
     * The fan picked for unfollow, kept from opening the dialog until its positive button is
     * pressed.
     */
    private OtherMessageBean selectedUser;

    @Override
    public void onItemClick(OtherMessageBean t) {
        // A mutual follow means this fan is already followed, so the tap turns into an unfollow;
        // otherwise it follows right away.
        if (t.isIfEachOtherFocus()) {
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
        // Both replies reload the list from the start instead of editing the changed row.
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
    public void onItemClick(String id) {
        Intent intent = new Intent(this, OtherIndexActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
