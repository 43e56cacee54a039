/*
 * Shows the user's health push messages in a refreshable list and routes a tapped message by its
 * type string to a web page, a mini program or an in-app screen. initContent clears the user's
 * AmountCfg values and loads the list through MessageAdapterV2, using a HealthPushReqV3 built from
 * the "type" extra. A WEEKLY_SUM message with a positive getCalDay value opens the detail page
 * directly for VIP levels above 0 other than 4. For other levels the message is stored as a tag on
 * the window's decor view and a trial dialog is shown. onProbationDismissed later reads that tag
 * to open the same page.
 */
package com.fenbevia.jsq.concrete.mine.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.MessageAdapterV2;
import com.fenbevia.jsq.concrete.base.bean.HealthyMessage;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.HealthPushReqV3;
import com.fenbevia.jsq.concrete.main.vip.experience.RecomItemActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.RecomVideoItemActivity;
import com.fenbevia.jsq.concrete.main.vip.probation.ProbationVipFragment;
import com.fenbevia.jsq.concrete.main.vip.probation.TryVipFragment;
import com.fenbevia.jsq.concrete.mine.FeedbackActivity;
import com.fenbevia.jsq.concrete.mine.MineIndexActivity;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;

import java.util.Locale;

@InitTitle(getTitle = R.string.mine_tab_hint41)
public class MessageActivity extends LoadingActivity implements ProbationVipFragment.OnFinishFetchProbationVipListener, BaseRecycleAdapter.OnRecycleItemClickListener<HealthyMessage> {

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.message_layout);
        AmountCfg amountCfg = new AmountCfg(this, getAppManager().getUid());
        amountCfg.clearAll();
        RecyclerView recycleView = findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The "type" extra, which may be null, is handed to the request that feeds the list.
        MessageAdapterV2 adapter = new MessageAdapterV2((SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout), new HealthPushReqV3(getIntent().getStringExtra("type")));
        adapter.setOnItemClickListener(this);
        recycleView.setItemAnimator(null);
        recycleView.setAdapter(adapter);
        adapter.load();
    }

    @Override
    public void onItemClick(HealthyMessage message) {
        // Switching on a null String throws NullPointerException, so a null type is mapped to "".
        // Like any unlisted type, it then matches no case and the tap does nothing.
        switch (message.getType() == null ? "" : message.getType()) {
            case "WEEKLY_SUM":
                // A zero or negative getCalDay sends the user to feedback instead of the summary.
                if (message.getCalDay() <= 0){
                    startActivity(new Intent(this, FeedbackActivity.class));
                } else {
                    handleHealthyMessage(message);
                }
                break;
            case "VIP_TX":
                Intent intent = BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/vip-center-3/vip-center-3.html"));
                startActivity(intent);
                break;
            // Both types open the same screen.
            case "COMMUNITY":
            case "GOODS_SHARE":
                startActivity(new Intent(this, MineIndexActivity.class));
                break;
            case "DIETICIAN":
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/diet-guidance/intro.html")));
                break;
            case "IDENTIFICATION":
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/identity/my.html")));
                break;
            case "WX_GIVE_TICKET":
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(this, "/pages/ticket/valid-gift-certificate/index");
                break;
            case "WX_COUPON_TICKET":
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(this, "/pages/ticket/valid-coupon/index");
                break;
            case "COMMUNITY_EX_TJ":
                // A non-empty video id picks the video screen with exp_id and video_id; otherwise
                // the item screen gets exp_id and the message's getExType value as type.
                if(!TextUtils.isEmpty(message.getVideoId())){
                    Intent videoIntent = new Intent(this,RecomVideoItemActivity.class);
                    videoIntent.putExtra("exp_id",message.getKey());
                    videoIntent.putExtra("video_id",message.getVideoId());
                    startActivity(videoIntent);
                } else {
                    Intent mIntent = new Intent(this, RecomItemActivity.class);
                    mIntent.putExtra("exp_id", message.getKey());
                    mIntent.putExtra("type", message.getExType());
                    startActivity(mIntent);
                }
                break;
        }
    }


    @Override
    public void onProbationDismissed() {
        // the message stored before the trial dialog was shown
        View contentView = getWindow().getDecorView();
        // Set only in handleHealthyMessage; with no stored message the callback does nothing.
        Object tag = contentView.getTag(R.id.common_data);
        if (tag == null) {
            return;
        }
        HealthyMessage message = (HealthyMessage) tag;
        // Same detail URL as in handleHealthyMessage, filled with the message's year and week.
        startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl(String.format(Locale.CHINA, "/healthy-push-detail/healthy-push-detail.html?y=%1$d&w=%2$d", message.getYear(), message.getWeek()))));
    }

    /**
     * Reached only for WEEKLY_SUM messages with a positive getCalDay.
     */
    protected void handleHealthyMessage(HealthyMessage message) {
        VipCfg vipCfg = new VipCfg(this, getAppManager().getUid());
                // A VIP level above 0 but not 4 opens the detail page at once; 0, negatives and 4
                // go through the trial dialog.
                if (vipCfg.getVip() > 0 && vipCfg.getVip() != 4) {
                    startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl(String.format(Locale.CHINA, "/healthy-push-detail/healthy-push-detail.html?y=%1$d&w=%2$d", message.getYear(), message.getWeek()))));
                } else {
                    View contentView = getWindow().getDecorView();
                    // The decor view tag carries the message across the dialog so
                    // onProbationDismissed can open it afterwards.
                    contentView.setTag(R.id.common_data, message);
                    TryVipFragment tryVipFragment = TryVipFragment.newInstance(getAppManager().getString(R.string.active_hint18));
                    tryVipFragment.show(getSupportFragmentManager(), null);
                }

    }
}
