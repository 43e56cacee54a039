/*
 * Shows another user's profile. initContent wires the header views and reads the user id from the
 * launch intent. It requests that user's info, and the reply fills the header through
 * bindUserInfo. It also starts a paged two-column list of the user's posts, which asks for the
 * next page whenever the list can no longer scroll down. Follow and unfollow requests name this
 * activity as observer, so the follow buttons only switch after onParsed receives the matching
 * request code. The same user id is handed to the fans and following screens.
 */
package com.fenbevia.jsq.concrete.main.vip.experience;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.adapter.recycle.EmptyRecyclerAdapter;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.adapter.OtherExpAdapter;
import com.fenbevia.jsq.concrete.base.bean.CommonUtil;
import com.fenbevia.jsq.concrete.base.bean.ExperienceItem;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.request.AddExpPraiseReq;
import com.fenbevia.jsq.concrete.base.request.AddFocusReq;
import com.fenbevia.jsq.concrete.base.request.DeleteFocusReq;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.concrete.base.request.OtherExpReq;
import com.fenbevia.jsq.concrete.main.vip.product.PreviewOtherProtuctWindowActivity;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.widget.SpaceItemDecoration;

/**
 * Profile page for another user: header info, follow or unfollow buttons, and a two-column grid of
 * that user's posts. Replies from every request it starts arrive in onParsed.
 */
public class OtherIndexActivity extends LoadingActivity implements OnParseObserver2<Object>, BaseRecycleAdapter.OnRecycleItemClickListener<ExperienceItem>, View.OnClickListener, EmptyRecyclerAdapter.EmptyListener, OtherExpAdapter.OnUpClickListener {
    private RecyclerView recycleView;
    /**
     * Built in initContent; its request object is also used for the scroll-triggered paging below.
     */
    private OtherExpAdapter adapter;

    private TextView becomeFanView;
    private TextView quitFansView;
    private TextView nameText;
    private TextView focusNumText;
    private TextView fansNumText;
    private TextView otherNumText;
    private TextView noticeText;
    private ImageView levelIcon;
    private ImageView levelIcon2;
    private ImageView userIcon;


    /**
     * Replaced by the "id" intent extra in initContent, which is null when the extra is absent,
     * hence the null checks in onClick.
     */
    private String userId = "";
    /**
     * Filled by bindUserInfo; until user info arrives it is empty, and the fans and following
     * screens get "Ta" as the name instead.
     */
    private String userName = "";

    @Override
    public void onClick(View v) {
        // One handler for every view that registers this activity as its click listener in
        // initContent, told apart by view id.
        switch (v.getId()) {
            case R.id.tv_become_fan:
                // Without a user id there is no one to follow, so the tap is ignored.
                if (userId == null || TextUtils.isEmpty(userId)) {
                    return;
                }
                new AddFocusReq(userId, this).executeTask();
                break;
            case R.id.tv_quit_fans:
                if (userId == null || TextUtils.isEmpty(userId)) {
                    return;
                }
                // Unfollow is only sent after confirmation; both dialog buttons share
                // unfollowListener, which tells them apart by its which argument.
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setMessage("确定要取消关注？")
                        .setPositiveButton("确定", unfollowListener)
                        .setNegativeButton("取消", unfollowListener).show();
                break;
            case R.id.ll_fans:
                Intent intent = new Intent(this, PersonFansActivity.class);
                intent.putExtra("id", userId);
                // PersonFansActivity reads this type with a default of 1 and passes it on to its
                // adapter.
                intent.putExtra("type", 1);
                // An empty name, as before bindUserInfo has run, is sent as "Ta" so the next
                // screen's title still has a name.
                intent.putExtra("name",userName.equals("")?"Ta":userName);
                startActivity(intent);
                break;
            case R.id.ll_focus:
                intent = new Intent(this, PersonFocusActivity.class);
                intent.putExtra("id", userId);
                intent.putExtra("name",userName.equals("")?"Ta":userName);
                startActivity(intent);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_chuchuang:
                // The tag is the profile's user id, set in bindUserInfo; before that it is null,
                // TextUtils.isEmpty is true and the tap does nothing.
                String id = (String) v.getTag(R.id.common_data);
                if (!TextUtils.isEmpty(id)) {
                    OtherIndexActivity.this.startActivity(PreviewOtherProtuctWindowActivity.newIntent(v.getContext(), id));
                }
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.other_index_layout);
        findViewById(R.id.ll_chuchuang).setOnClickListener(this);
        recycleView = findViewById(R.id.recycle_view);
        nameText = findViewById(R.id.tv_name);
        becomeFanView = findViewById(R.id.tv_become_fan);
        becomeFanView.setOnClickListener(this);
        quitFansView = findViewById(R.id.tv_quit_fans);
        quitFansView.setOnClickListener(this);
        focusNumText = findViewById(R.id.tv_focus_num);
        findViewById(R.id.ll_focus).setOnClickListener(this);
        fansNumText = findViewById(R.id.tv_fans_num);
        findViewById(R.id.ll_fans).setOnClickListener(this);
        otherNumText = findViewById(R.id.tv_other_num);
        noticeText = findViewById(R.id.tv_notice);
        levelIcon = findViewById(R.id.iv_level);
        levelIcon2 = findViewById(R.id.iv_level2);
        userIcon = findViewById(R.id.user_icon);
        findViewById(R.id.iv_back).setOnClickListener(this);

        userId = getIntent().getStringExtra("id");

        // Runs asynchronously; the reply reaches onParsed, which hands it to bindUserInfo.
        new GetOtherMessageReq(userId, this).executeTask();

        // Half the screen width in dp, with integer division: if pxToDp gives 361, this is 180.
        int halfScreenWidth = DensityUtil.pxToDp(this, getWindowManager().getDefaultDisplay().getWidth()) / 2;
        // The last argument is true when the viewed id equals AppManager's user token, marking the
        // profile as the signed-in user's own.
        adapter = new OtherExpAdapter((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), new OtherExpReq(userId), halfScreenWidth,(userId.equals(AppManager.getInstance().getUserToken())));
        adapter.setOnItemClickListener(this);
        adapter.setUpClickListener(this);

        recycleView.setAdapter(adapter);
        // The first page is requested here; the grid then gets two vertical columns with 5 dp gaps
        // converted to pixels.
        adapter.load();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycleView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dpToPx(this, 5.0f), 2));

        recycleView.setLayoutManager(layoutManager);
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) turns false once the bottom edge is reached, so every
                // scroll state change at the bottom calls loadNext again.
                if (!recyclerView.canScrollVertically(1)) {
                    adapter.getRequest().loadNext();
                }
            }
        });
        // onEmptyChanged hides the grid while the adapter reports no items.
        adapter.setEmptyListener(this);
    }

    @Override
    public void onItemClick(ExperienceItem item) {
        if (!TextUtils.isEmpty(item.getVideoId())) {
            Intent intent = new Intent(this, RecomVideoItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("video_id", item.getVideoId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, RecomItemActivity.class);
            intent.putExtra("exp_id", item.getId());
            intent.putExtra("type", item.getType());
            startActivity(intent);
        }
    }

    @Override
    public void onParsed(Object object, int requestCode, MultiLoader<?> loader) {
        // The 50 and 51 branches flip the two follow buttons in opposite directions, so only one
        // shows at a time.
        switch (requestCode) {
            // The reply object is cast according to the request code, so each code must come with
            // the type its request parses into.
            case GetOtherMessageReq.requestCode:
                bindUserInfo((OtherMessageBean) object);
                break;
            case AddFocusReq.REQUEST_CODE:
                showToast("关注成功");
                becomeFanView.setVisibility(View.GONE);
                quitFansView.setVisibility(View.VISIBLE);
                break;
            case DeleteFocusReq.requestCode:
                showToast("取消关注成功");
                becomeFanView.setVisibility(View.VISIBLE);
                quitFansView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the header from the fetched profile; getIdentification must be non-null because equals
     * is called on it. For identification "0" the badge is hidden, "1" and "2" each have their own
     * icon, and any other value gets the third icon.
     */
    private void bindUserInfo(OtherMessageBean otherMessageBean) {
        userName=otherMessageBean.getUserName();
        nameText.setText(otherMessageBean.getUserName());
        if (otherMessageBean.getIdentification().equals("0")) {
            levelIcon.setVisibility(View.GONE);
        } else {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setBackgroundResource(otherMessageBean.getIdentification().equals("1") ? R.drawable.ico_dr2 : (otherMessageBean.getIdentification().equals("2") ? R.drawable.ico_gfrz2 :
                    R.drawable.ico_yys));
        }
        if (otherMessageBean.getVip() != 0) {
            levelIcon2.setVisibility(View.GONE);
        } else {
            levelIcon2.setVisibility(View.GONE);
        }
        // On one's own profile neither follow button shows; otherwise isIfFocus decides which of
        // the two is visible.
        if (userId.equals(AppManager.getInstance().getUserToken())){
            becomeFanView.setVisibility(View.GONE);
            quitFansView.setVisibility(View.GONE);
        }else{
            if (otherMessageBean.isIfFocus()) {
                becomeFanView.setVisibility(View.GONE);
                quitFansView.setVisibility(View.VISIBLE);
            } else {
                becomeFanView.setVisibility(View.VISIBLE);
                quitFansView.setVisibility(View.GONE);
            }
        }
        // The showcase entry shows only for identification "1", "2" or "3" and only when the user
        // has goods.
        if ((otherMessageBean.getIdentification().equals("1")||otherMessageBean.getIdentification().equals("2")||otherMessageBean.getIdentification().equals("3"))&&otherMessageBean.isHadGoods()){
            findViewById(R.id.ll_chuchuang).setVisibility(View.VISIBLE);
        }else{

            findViewById(R.id.ll_chuchuang).setVisibility(View.GONE);
        }
        // onClick reads this tag to open the product preview for this user.
        findViewById(R.id.ll_chuchuang).setTag(R.id.common_data,otherMessageBean.getUserId());
        // The authentication row is shown only when attestation text exists; otherwise its
        // visibility is left as the layout sets it.
        if (!TextUtils.isEmpty(otherMessageBean.getAttestation())){
            findViewById(R.id.ll_authentication).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_authentication)).setText(otherMessageBean.getAttestation());
        }
        // The placeholder avatar comes from the gender stored in UserInfoCfg for the current
        // token: "F" gives the female head, any other value the male head.
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUserToken());
        ImageUtil.getInstance().loadImage(otherMessageBean.getIcon(), userInfoCfg.getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, userIcon);
        // The three counters are formatted by CommonUtil.getNumString before display.
        fansNumText.setText(CommonUtil.getNumString(otherMessageBean.getFansNum()));
        focusNumText.setText(CommonUtil.getNumString(otherMessageBean.getFocusNum()));
        otherNumText.setText(CommonUtil.getNumString(otherMessageBean.getCollectAndPraiseNum()));
        noticeText.setText(otherMessageBean.getIntroduction());
    }

    @Override
    public void onEmptyChanged(boolean empty) {
        if (empty) {
            recycleView.setVisibility(View.GONE);
        } else {
            recycleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Positive sends DeleteFocusReq for userId, and its reply flips the buttons in onParsed;
     * negative only closes the dialog.
     */
    DialogInterface.OnClickListener unfollowListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case AlertDialog.BUTTON_POSITIVE:
                    new DeleteFocusReq(userId, OtherIndexActivity.this).executeTask();
                    dialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onUpClick(ExperienceItem expItem) {
        if (expItem.isIfPraise()) {
            new AddExpPraiseReq(expItem.getId(), 2, this).executeTask();
        } else {
            new AddExpPraiseReq(expItem.getId(), 1, this).executeTask();
        }

    }
}
