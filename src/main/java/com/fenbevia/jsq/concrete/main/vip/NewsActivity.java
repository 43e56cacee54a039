/*
 * Shows unread counts for five message rows and the latest system and weekly-summary entries. On
 * open it resets the weekly-summary count kept in AmountCfg, sends two local broadcasts, binds the
 * badge views and starts a GetReadMessageReq. That request's RedMessageBean comes back through
 * onParsed into showRedMessage, which fills the badges, times and titles. Tapping a row hides its
 * badge and opens the matching list screen. The badge fields are only assigned in initContent, so
 * onParsed and onClick rely on it having run first.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.RedMessageBean;
import com.fenbevia.jsq.concrete.base.request.GetReadMessageReq;
import com.fenbevia.jsq.concrete.main.vip.experience.NewDiscussActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.NewFocusActivity;
import com.fenbevia.jsq.concrete.main.vip.experience.NewUpCollectActivity;
import com.fenbevia.jsq.concrete.mine.vip.MessageActivity;
import com.fenbevia.jsq.preference.AmountCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.CalendarUtil;

@InitTitle(getTitle = R.string.mine_tab_hint41)
public class NewsActivity extends LoadingActivity implements OnParseObserver2<Object>, View.OnClickListener {

    /**
     * Badges for the three interaction rows, each shown or hidden by setBadgeCount and hidden
     * again when its row is tapped.
     */
    private TextView upCollectNumView;
    private TextView focusNumView;
    private TextView discussNumView;

    /**
     * Badges for the two message rows, plus the time label of the system row, which is only
     * written when the response carries a non-zero create time.
     */
    private TextView sysNumView;
    private TextView assistantNumView;
    private TextView timeView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.my_news_layout);
        // This runs before the request is started, so the stored weekly-summary count is cleared
        // as soon as the screen opens, whatever the request's outcome.
        new AmountCfg(this, getAppManager().getUid()).resetWeeklySummaryCount();
        // Both broadcasts go through LocalBroadcastManager, so only receivers registered in this
        // process for these action strings get them, and the intents carry no extras.
        LocalBroadcastManager.getInstance(getAppManager())
                .sendBroadcast(new Intent("dis_hide_red"));
        LocalBroadcastManager.getInstance(getAppManager())
                .sendBroadcast(new Intent("my_hide_red"));
        upCollectNumView = (TextView) findViewById(R.id.tv_up_collect_num);
        focusNumView = (TextView) findViewById(R.id.tv_focus_num);
        discussNumView = (TextView)findViewById(R.id.tv_discuss_num);
        timeView = (TextView)findViewById(R.id.tv_time);
        sysNumView = (TextView)findViewById(R.id.tv_sys_num);
        assistantNumView = (TextView) findViewById(R.id.tv_assistant_num);

        findViewById(R.id.ll_assistant_message).setOnClickListener(this);
        findViewById(R.id.ll_sys_message).setOnClickListener(this);
        findViewById(R.id.ll_up_collect).setOnClickListener(this);
        findViewById(R.id.ll_focus).setOnClickListener(this);
        findViewById(R.id.ll_discuss).setOnClickListener(this);

        // The views are bound above first because onParsed writes into them when this request's
        // result arrives.
        new GetReadMessageReq(this).executeTask();
    }


    /**
     * 点击事件响应
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each case hides the row's badge before starting the screen, and the badge stays hidden
        // until a later response shows it again through setBadgeCount.
        switch (v.getId()) {
            case R.id.ll_discuss:
                discussNumView.setVisibility(View.GONE);
                startActivity(new Intent(this, NewDiscussActivity.class));
                break;
            case R.id.ll_focus:
                focusNumView.setVisibility(View.GONE);
                startActivity(new Intent(this, NewFocusActivity.class));
                break;
            case R.id.ll_up_collect:
                upCollectNumView.setVisibility(View.GONE);
                startActivity(new Intent(this, NewUpCollectActivity.class));
                break;
            case R.id.ll_sys_message:
                sysNumView.setVisibility(View.GONE);
                // The system and weekly-summary rows open the same MessageActivity, and only the
                // "type" extra, SYSTEM or WEEKLY_SUM, tells them apart.
                startActivity(new Intent(this, MessageActivity.class).putExtra("type", "SYSTEM"));
                break;
            case R.id.ll_assistant_message:
                assistantNumView.setVisibility(View.GONE);
                startActivity(new Intent(this, MessageActivity.class).putExtra("type", "WEEKLY_SUM"));
                break;
        }
    }

    @Override
    public void onParsed(Object obj, int tag, MultiLoader<?> loader) {
        // Results with any other tag are ignored, and the cast relies on this request's result
        // being a RedMessageBean.
        if (tag == GetReadMessageReq.requestCode) {
            RedMessageBean redBean = (RedMessageBean) obj;
            showRedMessage(redBean);
        }
    }

    /**
     * 显示消息红点数量
     */
    private void showRedMessage(RedMessageBean redBean) {
        setBadgeCount(upCollectNumView, redBean.getCollectCount()); //点赞
        setBadgeCount(focusNumView, redBean.getFocusCount());       //关注
        setBadgeCount(discussNumView, redBean.getDiscussCount());   //评论
        setBadgeCount(sysNumView, redBean.getSystemCount());        //系统消息
        setBadgeCount(assistantNumView, redBean.getWeeklyCount());    //周总结

        // A create time of 0 counts as absent and leaves the label's existing text alone, as does
        // the weekly time below; titles are skipped when TextUtils.isEmpty is true, which covers
        // both null and "".
        if (redBean.getCreateTime() != 0) {
            String date = CalendarUtil.formatDate(redBean.getCreateTime());
            timeView.setText(date);
        }
        if (!TextUtils.isEmpty(redBean.getTitle())) {
            // The title and weekly views are looked up here when needed rather than kept in
            // fields.
            TextView systitle = (TextView) findViewById(R.id.tv_sys_title);
            systitle.setText(redBean.getTitle());
        }

        if (redBean.getWeeklyCreateTime() != 0L) {
            String date = CalendarUtil.formatDate(redBean.getWeeklyCreateTime());
            TextView weeklyTime = (TextView) findViewById(R.id.tv_assistant_time);
            weeklyTime.setText(date);
        }

        if (!TextUtils.isEmpty(redBean.getWeeklyTitle())) {
            TextView weeklyTitle = (TextView) findViewById(R.id.tv_assistant_title);
            weeklyTitle.setText(redBean.getWeeklyTitle());
        }
    }


    /**
     * 设置显示的数量
     * @param textView
     * @param count
     */
    private void setBadgeCount(TextView textView, int count) {
        // Zero or negative counts hide the badge, and positive ones are capped for display: 7
        // shows "7", 99 shows "99", 100 shows "99+".
        if (count > 0) {
            textView.setVisibility(View.VISIBLE);
            if (count > 99) {
                textView.setText("99+");
            } else {
                textView.setText(String.valueOf(count));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

}
