/*
 * Builds a home tab that shows the user's weight summary, today's calorie budget, a weight chart,
 * a welfare challenge card with a daily countdown, two banner carousels, strategy articles, a
 * cookbook strip and hot-goods groups. createView wires the click listeners and then calls
 * onRefresh, which fires each data request with this fragment as observer. Each result comes back
 * through onParsed, which dispatches on the request code to a render or bind method guarded by
 * getView(). Welfare data is stored as view tags, so later clicks in onClick and onWelfareAction
 * can branch on its code and status. A Timer, a weakly referencing Handler and four counter fields
 * drive the countdown, and a local broadcast receiver registered in onAttach reloads welfare, user
 * and weight data.
 */
package com.fenbevia.jsq.concrete.main.vip.product.storetab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.adapter.BannerAdapter;
import com.fenbevia.jsq.concrete.base.adapter.MainCookBookAdapter;
import com.fenbevia.jsq.concrete.base.adapter.StoreTabV2ItemListAdapter;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.concrete.base.bean.DailyData;
import com.fenbevia.jsq.concrete.base.bean.HotGoodsHW;
import com.fenbevia.jsq.concrete.base.bean.Strategy;
import com.fenbevia.jsq.concrete.base.bean.User;
import com.fenbevia.jsq.concrete.base.bean.WeightChatData;
import com.fenbevia.jsq.concrete.base.bean.WelfareData;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.BannerClickReq;
import com.fenbevia.jsq.concrete.base.request.BannersMall2Req;
import com.fenbevia.jsq.concrete.base.request.BannersMallReq;
import com.fenbevia.jsq.concrete.base.request.BannersReq;
import com.fenbevia.jsq.concrete.base.request.CookBookReq;
import com.fenbevia.jsq.concrete.base.request.DailyDataReq;
import com.fenbevia.jsq.concrete.base.request.HotGoodsHWReq;
import com.fenbevia.jsq.concrete.base.request.StrategyReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.request.WeightRecordReq;
import com.fenbevia.jsq.concrete.base.request.WelfareNextReq;
import com.fenbevia.jsq.concrete.base.request.WelfareShowDataReq;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.StrategyActivity;
import com.fenbevia.jsq.concrete.main.shop.ShopActivity;
import com.fenbevia.jsq.concrete.main.vip.MainTabFragment;
import com.fenbevia.jsq.concrete.main.vip.RecordTabActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.mine.MineWeightActivity;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;
import com.fenbevia.jsq.widget.CircleIndicator;
import com.fenbevia.jsq.widget.WeightLineChart;
import com.fenbevia.jsq.widget.autoscrollviewpager.AutoScrollViewPager;
import com.fenbevia.jsq.widget.progress.CirclePercentLayout2;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;

/**
 * Acts as the single observer for every request it starts, the listener for its clickable views
 * and banners, and the swipe-refresh handler. Requests tell their results apart only by the
 * reqType passed to onParsed or onFail.
 */
public class StoreTabFragmentV2 extends LoadingFragment implements View.OnClickListener, OnParseObserver2<Object>, BannerAdapter.OnClickBannerListener, SwipeRefreshLayout.OnRefreshListener, OnFailSessionObserver2 {

    /**
     * Action of the local broadcast that makes RefreshWelfareItemReceiver reload welfare, user and
     * weight data; the receiver is registered in onAttach and unregistered in onDetach.
     */
    public static final String REFRESH_WELFARE_ITEM_ACTION = "refresh_welfare_item";
    /**
     * Set in createView. Every success or failure callback stops its spinner, so the indicator
     * clears on the first response to arrive rather than the last.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Kept so onRefresh can ask its CookBookReq to reload; it stays null until createView runs,
     * which onRefresh checks.
     */
    private MainCookBookAdapter cookBookAdapter;
    /**
     * Stored by onRefresh for reuse: the first call only creates it and later calls execute it
     * again. The first banner load runs from a separate instance that createView hands to
     * initBannerLoader.
     */
    private BannersMallReq bannersMallReq;
    /**
     * Handled the same way as bannersMallReq, for the second banner slot.
     */
    private BannersMall2Req bannersMall2Req;
    private RefreshWelfareItemReceiver refreshWelfareItemReceiver;
    /**
     * Background timer that posts one tick per second to timeHandler. At most one runs, because
     * startCountdown cancels any previous one before scheduling a new one.
     */
    private Timer timer;
    /**
     * Countdown state, read and written by tickCountdown, startCountdown and TimeHandler.
     * startCountdown replaces these initial values, and days is held at zero and is not part of
     * the shown text.
     */
    private long days = 0;
    private long hours = 23;
    private long minutes = 59;
    private long seconds = 59;

    /**
     * Created at construction, so it handles messages on the Looper of the thread that builds the
     * fragment; it holds the fragment only weakly.
     */
    private TimeHandler timeHandler = new TimeHandler(this);

    /**
     * Subtracts one second with borrowing. At 01:00:00 seconds becomes -1, so it wraps to 59 and
     * minutes drops to -1, which wraps to 59 and takes an hour, giving 00:59:59. Going below
     * 00:00:00 drives days negative and clamps every counter to zero.
     */
    private void tickCountdown() {
        seconds--;
        if (seconds < 0) {
            minutes--;
            seconds = 59;
            if (minutes < 0) {
                minutes = 59;
                hours--;
                if (hours < 0) {
                    hours = 23;
                    days--;
                    if (days < 0) {
                        days = 0;
                        hours = 0;
                        minutes = 0;
                        seconds = 0;
                    }
                }
            }
        }
    }

    /**
     * Sets the counters to the time left until the end of today: at 14:20:05 they become 9 hours,
     * 39 minutes and 54 seconds. The task only posts a what=1 message, because it runs on the
     * Timer thread; TimeHandler does the tick and the text update.
     */
    private void startCountdown() {
        days = 0;
        hours = 23 - LocalTime.now().getHour();
        minutes = 59 - LocalTime.now().getMinute();
        seconds = 59 - LocalTime.now().getSecond();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // Cancelling the old timer stops repeated calls, one per welfare bind, from stacking tasks
        // that would tick the same counters several times a second.
        if (timer != null) {
            timer.cancel();
            timer = null;
            timer = new Timer();
        } else {
            timer = new Timer();
        }
        // A delay of 0 makes the first tick fire at once, so the first shown value is one second
        // below the one computed above.
        timer.schedule(timerTask, 0, 1000);//每秒一刷
    }

    /**
     * Cancels the timer and drops the reference so a later startCountdown creates a fresh one;
     * with no timer running it does nothing.
     */
    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The receiver holds the fragment weakly and is registered with the attaching context's
        // local broadcast manager, so onDetach must unregister it to stop reloads once the
        // fragment leaves.
        refreshWelfareItemReceiver = new RefreshWelfareItemReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshWelfareItemReceiver, new IntentFilter(REFRESH_WELFARE_ITEM_ACTION));
    }

    /**
     * Dispatches by view id. Views that need data carry it as a tag under R.id.common_data, set by
     * the bind and render methods, and these branches read it back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_weight:
                startActivity(new Intent(getContext(), MineWeightActivity.class));
                break;

            case R.id.ll_record:
                startActivity(new Intent(getContext(), RecordTabActivity.class));
                break;

            case R.id.iv_welfare:
                // Nothing opens unless a Boolean tag is present. True opens the members-only page
                // and false the newcomer page, both passed through UrlUtil.resolveUrl.
                if (v.getTag(R.id.common_data) != null) {
                    boolean vip = (boolean) v.getTag(R.id.common_data);
                    v.getContext().startActivity(BaseWebActivity.createIntent(v.getContext(),
                            UrlUtil.resolveUrl(vip ? "/app-activity-page/members-only.html" : "/app-activity-page/newcomer-benefits.html")));
                }
                break;

            case R.id.tv_welfare_bottom_2_:
                WelfareData welfareData = (WelfareData) v.getTag(R.id.common_data);
                // Only a finished or running challenge opens its progress page, chosen by code. A
                // ready challenge, an unknown code or a missing tag does nothing.
                if (welfareData != null && (WelfareData.Status.STATUS_FINISHED.getCode() == welfareData.getStatus() ||
                        WelfareData.Status.STATUS_PLAYING.getCode() == welfareData.getStatus())) {
                    if (WelfareData.WelfareDataCode.sevenDayNewUserGroup.name().equals(welfareData.getCode())) {
                        startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/challenge/7-days-process.html")));
                    } else if (WelfareData.WelfareDataCode.twentyEightReducingFatGroup.name().equals(welfareData.getCode())) {
                        startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/challenge/28-days-process.html")));
                    }
                }
                break;

            case R.id.tv_welfare_bottom_3_:
                WelfareData welfareData0 = (WelfareData) v.getTag(R.id.common_data);
                // The same tag drives the main action button: the code picks the seven-day or
                // twenty-eight-day branch of onWelfareAction, and any other code does nothing.
                if (welfareData0 != null) {
                    if (WelfareData.WelfareDataCode.sevenDayNewUserGroup.name().equals(welfareData0.getCode())) {
                        onWelfareAction(welfareData0, true);
                    }
                    if (WelfareData.WelfareDataCode.twentyEightReducingFatGroup.name().equals(welfareData0.getCode())) {
                        onWelfareAction(welfareData0, false);
                    }
                }
                break;

            case R.id.strategy_item:
            case R.id.strategy_item_2:
                // The tag is the Strategy stored by bindStrategyItem, and its id fills the query,
                // so an id of 12 opens /article/weight-loss/index.html?id=12.
                v.getContext().startActivity(BaseWebActivity.createIntent(v.getContext(),
                        UrlUtil.resolveUrl(String.format(Locale.CHINA, "/article/weight-loss/index.html?id=%s", ((Strategy) v.getTag(R.id.common_data)).getId()))));
                break;

            case R.id.tv_more_cookbook:
                startActivity(new Intent(getAppManager(), CookBookActivity.class));
                break;

            case R.id.tv_more_Strategy:
                startActivity(new Intent(getAppManager(), StrategyActivity.class));
                break;

            case R.id.tv_programme:
                startActivity(MyMealPlanActivity.createIntent(v.getContext(), LocalDate.now()));
                break;

            case R.id.tv_heat:
                // A VIP level above zero goes to the capture screen for today, with the meal type
                // picked from the current hour. That intent is passed to
                // CheckCamPermissionActivity.createCameraIntent, which builds the intent actually
                // started. Any other level opens the activation-code screen.
                if (new VipCfg(getAppManager(), getAppManager().getUid()).getVip() > 0) {
                    startActivity(CheckCamPermissionActivity.createCameraIntent(getContext(), JSQPicCaptureActivity.createIntent(getContext(), LocalDate.now(), JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour()))));
                } else {
                    startActivity(new Intent(getContext(), ActivationCodeActivity.class));
                }
                break;

            case R.id.tv_more:
                handleHotGoodsJump(v);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Queued tick messages are cleared and the timer is cancelled, so no further countdown
        // work is scheduled once the fragment is destroyed.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
        }
        stopCountdown();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Resetting the field to null makes a repeated detach skip the unregister.
        if (refreshWelfareItemReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshWelfareItemReceiver);
            refreshWelfareItemReceiver = null;
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner both for a user's pull and for the call made from createView.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }

        // Each request reports back through onParsed or onFail under its own code. The render
        // branches there do not depend on one another, so results may be handled in any order.
        new StrategyReq(StoreTabFragmentV2.this).executeTask();
        new WelfareShowDataReq(StoreTabFragmentV2.this).executeTask();
        new HotGoodsHWReq(this, this).executeTask();
        // The first call only stores the request, because the initial fetch comes from the
        // instance initBannerLoader executes in createView. Later refreshes execute the stored one
        // again.
        if (bannersMallReq == null) {
            bannersMallReq = new BannersMallReq(StoreTabFragmentV2.this);
        } else {
            bannersMallReq.executeTask();
        }
        if (bannersMall2Req == null) {
            bannersMall2Req = new BannersMall2Req(this, this);
        } else {
            bannersMall2Req.executeTask();
        }
        // The adapter's request is the CookBookReq created in createView, so the cast holds.
        // refresh reloads the cookbook strip through that request.
        if (cookBookAdapter != null) {
            ((CookBookReq) cookBookAdapter.getRequest()).refresh();
        }
        new UserReq(StoreTabFragmentV2.this).executeTask();
        new DailyDataReq(LocalDate.now(), StoreTabFragmentV2.this).executeTask();
        // The result feeds the weight chart through onParsed.
        new WeightRecordReq(0, StoreTabFragmentV2.this).executeTask();

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. The returned root becomes getView(), which each later render
        // uses to look up its views by id.
        View rootView = inflater.inflate(R.layout.store_tab_fragment_layout_v3, null);

        rootView.findViewById(R.id.tv_more_Strategy).setOnClickListener(this);
        rootView.findViewById(R.id.iv_welfare).setOnClickListener(this);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Greets with the name stored in the per-user preferences for the current uid.
        UserInfoCfg userInfoCfg = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        ((TextView) rootView.findViewById(R.id.tv_welcome)).setText("你好，" + userInfoCfg.getName());
        rootView.findViewById(R.id.tv_welfare_bottom_2_).setOnClickListener(this);
        rootView.findViewById(R.id.tv_welfare_bottom_3_).setOnClickListener(this);
        rootView.findViewById(R.id.tv_more_cookbook).setOnClickListener(this);
        RecyclerView rv_cookbook = rootView.findViewById(R.id.rv_cookbook);
        rv_cookbook.setLayoutManager(new LinearLayoutManager(inflater.getContext(), RecyclerView.HORIZONTAL, false));
        // The horizontal cookbook strip loads through its own CookBookReq held by the adapter, and
        // the scroll listener is given look_more_item.
        cookBookAdapter = new MainCookBookAdapter(inflater.getContext(), new CookBookReq(5));
        rv_cookbook.setAdapter(cookBookAdapter);
        View look_more_item = rootView.findViewById(R.id.look_more_item);
        rv_cookbook.addOnScrollListener(new MainTabFragment.RecyclerScrollListener(look_more_item));
        // Each banner slot gets its own request. initBannerLoader hides the slot and executes the
        // request, and renderBanner reveals the slot once results arrive.
        initBannerLoader(rootView.findViewById(R.id.banner_layout_id), new BannersMallReq(this, this));
        initBannerLoader(rootView.findViewById(R.id.banner_layout_id_2), new BannersMall2Req(this, this));
        rootView.findViewById(R.id.tv_programme).setOnClickListener(this);
        rootView.findViewById(R.id.tv_heat).setOnClickListener(this);
        rootView.findViewById(R.id.ll_weight).setOnClickListener(this);
        rootView.findViewById(R.id.ll_record).setOnClickListener(this);

        // Inserting at index 0 puts the hint text above the progress layout's existing content.
        // The gray label colours set here stay until DailyData arrives, when onParsed sets the
        // progress and upper-label colours.
        CirclePercentLayout2 percentLayout = rootView.findViewById(R.id.common_progress);
        LinearLayout mainLayout = (LinearLayout) percentLayout.findViewById(R.id.ll_content);
        TextView textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.tips98));
        textView.setTextColor(getResources().getColor(R.color.common_text_color));
        textView.setTextSize(12);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        textView.setLayoutParams(layoutParams);
        mainLayout.addView(textView, 0);

        percentLayout.setColorAboveTv(getResources().getColor(R.color.gray_color));
        percentLayout.setColorBelowTv(getResources().getColor(R.color.gray_color));
        TextView tvBelow = percentLayout.findViewById(R.id.common_below);
        tvBelow.setTextSize(12);
        TextView tvAbove = percentLayout.findViewById(R.id.common_above);
        tvAbove.setTypeface(Typeface.DEFAULT_BOLD);
        // Loading starts only after every listener, adapter and banner pager above is set up.
        onRefresh();
        return rootView;
    }

    @Override
    public void onBannerClick(Banner bannerItem) {
        // The click is reported on a new thread without waiting, and navigation goes ahead at once
        // whatever that report's outcome.
        new Thread(new BannerClickReq(bannerItem.getId())).start();
        // PAGE opens a web page; NATIVE opens an in-app screen built from url and extra, or shows
        // a toast if none matches; WELLATRA opens the shop; MINI launches a mini program. Any type
        // not listed does nothing.
        switch (bannerItem.getType()) {
            case PAGE:
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(bannerItem.getUrl())));
                break;

            case NATIVE:
                Intent intent = AppUtil.createIntent(getContext(), bannerItem.getUrl(), bannerItem.getExtra());
                if (intent != null) {
                    startActivity(intent);
                } else {
                    showToast("没有该跳转的页面");
                }
                break;

            case WELLATRA:
                startActivity(ShopActivity.newIntent(getContext(), bannerItem.getUrl()));
                break;

            case MINI:
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), bannerItem.getUrl());
                break;

            case GOODS:
                // The goods id type is compared by enum name. TAO_BAO opens the detail page with
                // the banner's pid, WX_MINI launches the mini program, and any other value does
                // nothing.
                if (bannerItem.getGoodsIdType().equals(Banner.GoodsIdType.TAO_BAO.name())) {
                    AliBaiChuanUtil.getInstance().openDetailPage(getActivity(), bannerItem.getGoodsId(), "taobao", bannerItem.getTao_bao_pid(), "", "", "");
                } else if (bannerItem.getGoodsIdType().equals(Banner.GoodsIdType.WX_MINI.name())) {
                    WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), bannerItem.getUrl());
                }
                break;
        }
    }

    @Override
    public void onParsed(Object objRes, int reqType, MultiLoader<?> multiLoader) {
        // Every request shares this callback, so the code picks the branch. The spinner is cleared
        // after any branch that ends with break, and also when no case matches.
        switch (reqType) {
            case StrategyReq.STRATEGY_CODE:
                List<Strategy> list = (List<Strategy>) objRes;
                if (list == null || list.size() <= 0) {
                    break;
                }
                // Binds the first two strategies to the two fixed slots. A null or empty list leaves
                // both slots, a single one leaves the second slot, as they were.
                if (getView() != null) {
                    bindStrategyItem(list.get(0), getView().findViewById(R.id.strategy_item));
                    if (list.size() > 1) {
                        bindStrategyItem(list.get(1), getView().findViewById(R.id.strategy_item_2));
                    }
                }
                break;
            // Results under this code fill the first banner slot at a width-to-height ratio of
            // 2.5; BannersMall2Req results fill the second slot at 3.0.
            case BannersReq.requestCode:
                if (getView() != null) {
                    View banner_layout_content = getView().findViewById(R.id.banner_layout_id);
                    renderBanner(banner_layout_content, (List<Banner>) objRes, 2.5f);
                }
                break;

            case BannersMall2Req.requestCode3:
                if (getView() != null) {
                    View banner_layout_content = getView().findViewById(R.id.banner_layout_id_2);
                    renderBanner(banner_layout_content, (List<Banner>) objRes, 3.0f);
                }
                break;

            // A finished challenge's next-round request completes here, and the welfare card is
            // reloaded to show the new state.
            case WelfareNextReq.REQUEST_CODE:
                new WelfareShowDataReq(StoreTabFragmentV2.this).executeTask();
                break;

            case WelfareShowDataReq.REQUEST_CODE:
                bindWelfareData((WelfareData) objRes);
                break;

            case HotGoodsHWReq.HOT_GOODS_HW_REQUEST_CODE:
                renderHotGoods((List<HotGoodsHW>) objRes);
                break;
            case DailyDataReq.requestCode:
                // Sets the calorie total and the ring. With an advice of 1800 and 650 eaten, the
                // texts passed to setValues are 1150 and 预算1800. Eating past the budget gives a
                // negative value, such as -200 at 2000.
                DailyData dailyData = (DailyData) objRes;
                if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.tv_calories)).setText(String.valueOf(dailyData.getCal()));
                    CirclePercentLayout2 percentLayout = getView().findViewById(R.id.common_progress);
                    percentLayout.setColorProgress(ContextCompat.getColor(getContext(), R.color.blue_83BBE8));
                    percentLayout.setColorAboveTv(ContextCompat.getColor(getContext(), R.color.common_text_color));
                    percentLayout.setWidthRadiusRatio(7);
                    percentLayout.setValues(dailyData.getCaloriesAdvice(), dailyData.getCal(), String.valueOf(dailyData.getCaloriesAdvice() - dailyData.getCal()), "预算" + dailyData.getCaloriesAdvice());
                    percentLayout.setAboveTextSize(32);
                }
                break;

            case WeightRecordReq.REQUEST_CODE://体重数据
                // A null result returns at once, which also skips the spinner reset at the end of
                // this method.
                if (objRes == null) {
                    return;
                }
                List<WeightChatData> datas = (List<WeightChatData>) objRes;
                List<BigDecimal> weights = new ArrayList<>(datas.size());
                // Walks the list from last to first, so the chart receives the entries in reverse
                // order, each divided by 1000: a stored 65400 becomes 65.400.
                for (int i = datas.size() - 1; i >= 0; i--) {
                    weights.add(BigDecimal.valueOf(datas.get(i).getWeight()).movePointLeft(3));
                }
                if (getView() != null) {
                    WeightLineChart lineChart = getView().findViewById(R.id.weight_line_chat);
                    lineChart.setList(weights);
                }
                break;

            case UserReq.requestCode:
                User user = (User) objRes;
                // Each value is shown with one decimal and the '.' separator of Locale.CHINA, so
                // 65.44 prints as 65.4. tv_start_weight uses currentWeight, while tv_today_weight
                // and tv_weight both show nowWeight.
                if (getView() != null) {
                    ((TextView) getView().findViewById(R.id.tv_start_weight)).setText(String.format(Locale.CHINA, "%.1f", new BigDecimal(user.getCurrentWeight()).doubleValue()));
                    ((TextView) getView().findViewById(R.id.tv_today_weight)).setText(String.format(Locale.CHINA, "%.1f", new BigDecimal(user.getNowWeight()).doubleValue()));
                    ((TextView) getView().findViewById(R.id.tv_weight)).setText(String.format(Locale.CHINA, "%.1f", new BigDecimal(user.getNowWeight()).doubleValue()));
                    ((TextView) getView().findViewById(R.id.tv_total_weight)).setText(String.format(Locale.CHINA, "%.1f", new BigDecimal(user.getLossWeight()).doubleValue()));
                }
                break;
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A failure only stops the spinner: views keep what they showed before, and no message
     * appears.
     */
    @Override
    public void onFail(String info, int errCode, int reqType, MultiLoader<?> multiLoader) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Both action buttons get the data as a tag first, so their clicks act on the latest status.
     * The card is redrawn only for the two known challenge codes, and updateWelfareView relies on
     * the getView() check made here.
     */
    private void bindWelfareData(WelfareData welfareData) {
        if (getView() != null) {
            getView().findViewById(R.id.tv_welfare_bottom_2_).setTag(R.id.common_data, welfareData);
            getView().findViewById(R.id.tv_welfare_bottom_3_).setTag(R.id.common_data, welfareData);

            if (WelfareData.WelfareDataCode.sevenDayNewUserGroup.name().equals(welfareData.getCode())) {
                updateWelfareView(welfareData, true);
            }

            if (WelfareData.WelfareDataCode.twentyEightReducingFatGroup.name().equals(welfareData.getCode())) {
                updateWelfareView(welfareData, false);
            }
        }
    }

    /**
     * Held by the fragment from onAttach to onDetach; the weak reference lets the fragment be
     * collected while the receiver is still registered.
     */
    private static class RefreshWelfareItemReceiver extends BroadcastReceiver {

        private WeakReference<StoreTabFragmentV2> fragmentRef;

        public RefreshWelfareItemReceiver(StoreTabFragmentV2 fragment) {

            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast reloads welfare, user and weight data, and the responses reach the
            // fragment's onParsed just as in a normal refresh.
            StoreTabFragmentV2 fragment = fragmentRef.get();

            new WelfareShowDataReq(fragment).executeTask();

            new UserReq(fragment).executeTask();

            new WeightRecordReq(0, fragment).executeTask();
        }
    }

    //福利项按钮点击：七日、二十八日分别处理
    private void onWelfareAction(WelfareData welfareData, boolean isSeven) {
        // Branches on status. A ready challenge opens its intro page. A running one goes to plan
        // recommendations when no plan name is set, or else sends a local tag_to_plan broadcast. A
        // finished one starts the next round and opens recommendations. Any other status does
        // nothing.
        if (WelfareData.Status.STATUS_READY.getCode() == welfareData.getStatus()) {
            //即将开始
            //【我要参加七日挑战】【参加二十八日挑战】跳转到详情页
            if (isSeven) {
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/challenge/7-days.html")));
            } else {
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/challenge/28-days.html")));
            }
        } else if (WelfareData.Status.STATUS_PLAYING.getCode() == welfareData.getStatus()) {
            //正在进行
            if (TextUtils.isEmpty(welfareData.getPlanName())) {
                //【没有加入减重计划】 去加入减重计划
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/diet-plan/recommendation.html")));
            } else {
                //已经减重计划： 去我的计划
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("tag_to_plan"));
            }
        } else if (WelfareData.Status.STATUS_FINISHED.getCode() == welfareData.getStatus()) {
            // The next-round request reports to onParsed, which then reloads the welfare card; the
            // page opens without waiting for that request.
            new WelfareNextReq(welfareData.getId(), this).executeTask();//完成但没有开启下一波
            startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/diet-plan/recommendation.html")));
        }
    }

    /**
     * 7日挑战倒计时
     */
    private static class TimeHandler extends Handler {
        /**
         * Weak, so queued ticks do not keep the fragment alive.
         */
        private WeakReference<StoreTabFragmentV2> fragmentRef;

        TimeHandler(StoreTabFragmentV2 fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            StoreTabFragmentV2 fragment = fragmentRef.get();
            // Only what=1 ticks, as posted by the task in startCountdown. The text is hours,
            // minutes and seconds as HH:MM:SS; days is not shown.
            if (msg.what == 1) {
                fragment.tickCountdown();
                if (fragment.getView() != null) {
                    String countDownString = fragment.formatTwoDigits(fragment.hours) + ":" + fragment.formatTwoDigits(fragment.minutes) + ":" + fragment.formatTwoDigits(fragment.seconds);
                    ((TextView) fragment.getView().findViewById(R.id.tv_welfare_bottom_2_)).setText(countDownString);
                }
                // After 00:00:01 ticks to 00:00:00 and is shown, the counters jump to 23:59:59, so
                // the next tick displays 23:59:58 and the countdown starts a new day.
                if (fragment.seconds == 0 && fragment.days == 0 && fragment.hours == 0 && fragment.minutes == 0) {
                    //倒计时到0立即还原
                    fragment.seconds = 59;
                    fragment.hours = 23;
                    fragment.minutes = 59;
                    fragment.days = 0;
                }
            }
        }
    }

    /**
     * Pads to two digits: 7 gives 07, 0 gives 00, and 12 stays 12.
     */
    private String formatTwoDigits(long digit) {
        if (digit >= 10) {
            return "" + digit;
        } else {
            return "0" + digit;
        }
    }

    /**
     * Fills one strategy card and tags it, so onClick can read the Strategy back. INVISIBLE rather
     * than GONE keeps the VIP badge's space, so the title does not move between cards.
     */
    private void bindStrategyItem(Strategy strategy, View v) {
        ImageUtil.getInstance().loadImage(strategy.getImg(), (ImageView) v.findViewById(R.id.iv_image));
        ((TextView) v.findViewById(R.id.tv_title)).setText(strategy.getName());
        if (strategy.isIfVip()) {
            v.findViewById(R.id.iv_vip).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.iv_vip).setVisibility(View.INVISIBLE);
        }
        v.setTag(R.id.common_data, strategy);
        v.setOnClickListener(this);
    }

    //更新福利View
    private void updateWelfareView(WelfareData welfareData, boolean isSeven) {
        // Relies on getView() being non-null, which bindWelfareData checks. The welfare image is
        // selected for the twenty-eight-day challenge. For a status other than ready, playing or
        // finished, only these first two lines change the view.
        getView().findViewById(R.id.iv_welfare).setSelected(!isSeven);
        getView().findViewById(R.id.tv_welfare_bottom_2_).setVisibility(View.VISIBLE);
        if (welfareData.getStatus() == WelfareData.Status.STATUS_READY.getCode()) {//即将开始
            getView().findViewById(R.id.ll_welfare).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ll_welfare_2_).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_welfare_single_title).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.tv_welfare_title)).setText(isSeven ? R.string.tips67 : R.string.tips71);
            ((TextView) getView().findViewById(R.id.tv_welfare_title2)).setText(isSeven ? R.string.tips68 : R.string.tips72);
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_1_)).setText(isSeven ? R.string.tips78 : R.string.tips89);
            // Only the seven-day ready card runs the countdown in tv_welfare_bottom_2_; the
            // twenty-eight-day card stops it and hides that view while keeping its space.
            if (!isSeven) {
                stopCountdown();
                (getView().findViewById(R.id.tv_welfare_bottom_2_)).setVisibility(View.INVISIBLE);
            } else {
                startCountdown();
                ((TextView) getView().findViewById(R.id.tv_welfare_bottom_2_)).setTextColor(getResources().getColor(R.color.red_));
            }
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_3_)).setText(R.string.tips79);
            (getView().findViewById(R.id.tv_welfare_bottom_3_)).setSelected(false);
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_3_)).setTextColor(getResources().getColor(R.color.colorWhite));
        } else if (welfareData.getStatus() == WelfareData.Status.STATUS_PLAYING.getCode()) {//正在进行
            // A running challenge with a plan shows the plan block and a button whose label
            // depends on isIfDayClock. Without a plan it shows a single title and a join label.
            if (!TextUtils.isEmpty(welfareData.getPlanName())) {
                getView().findViewById(R.id.ll_welfare).setVisibility(View.GONE);
                getView().findViewById(R.id.ll_welfare_2_).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.tv_welfare_single_title).setVisibility(View.GONE);
                ((TextView) getView().findViewById(R.id.tv_welfare_plan_name)).setText(welfareData.getPlanName());
                ((TextView) getView().findViewById(R.id.tv_welfare_plan_desc)).setText(welfareData.getDesc());
                ((TextView) getView().findViewById(R.id.tv_welfare_bottom_3_)).setText(welfareData.isIfDayClock() ? R.string.tips85 : R.string.tips84);
            } else {
                getView().findViewById(R.id.ll_welfare).setVisibility(View.GONE);
                getView().findViewById(R.id.ll_welfare_2_).setVisibility(View.GONE);
                getView().findViewById(R.id.tv_welfare_single_title).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.tv_welfare_single_title)).setText(R.string.tips83);
                ((TextView) getView().findViewById(R.id.tv_welfare_bottom_3_)).setText(R.string.go_add);
            }
            // Stopping the timer here keeps later ticks from overwriting the tips82 text set
            // below.
            stopCountdown();
            // The progress line is the localized prefix, then clock count over total days, then a
            // full-width closing parenthesis: with 3 of 7 days it ends in 3/7）.
            String left_text = isSeven ? getResources().getString(R.string.tips80) : getResources().getString(R.string.tips96);
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_1_)).setText(new StringBuilder(left_text).append(welfareData.getClockNum()).append("/").append(welfareData.getSumDay()).append("）"));
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_2_)).setText(R.string.tips82);
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_2_)).setTextColor(getResources().getColor(R.color.blue13));
            (getView().findViewById(R.id.tv_welfare_bottom_3_)).setSelected(welfareData.isIfDayClock());
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_3_)).setTextColor(getResources().getColor(welfareData.isIfDayClock() ? R.color.color_777777 : R.color.colorWhite));
        } else if (welfareData.getStatus() == WelfareData.Status.STATUS_FINISHED.getCode()) {//完成
            // A finished challenge shows the single title with the completion message for its code
            // and the same progress line as a running one. The main button is reset to its
            // unselected white state.
            getView().findViewById(R.id.ll_welfare).setVisibility(View.GONE);
            getView().findViewById(R.id.ll_welfare_2_).setVisibility(View.GONE);
            getView().findViewById(R.id.tv_welfare_single_title).setVisibility(View.VISIBLE);

            stopCountdown();
            ((TextView) getView().findViewById(R.id.tv_welfare_single_title)).setText(isSeven ? R.string.tips87 : R.string.tips86);
            String left_text = isSeven ? getResources().getString(R.string.tips80) : getResources().getString(R.string.tips96);
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_1_)).setText(new StringBuilder(left_text).append(welfareData.getClockNum()).append("/").append(welfareData.getSumDay()).append("）"));
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_2_)).setText(R.string.tips82);
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_2_)).setTextColor(getResources().getColor(R.color.blue13));
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_3_)).setText(R.string.tips88);
            (getView().findViewById(R.id.tv_welfare_bottom_3_)).setSelected(false);
            ((TextView) getView().findViewById(R.id.tv_welfare_bottom_3_)).setTextColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /**
     * Rebuilds the hot-goods section from scratch on each result and skips groups with no items.
     * Each row's more button and its list both carry the group as a tag, so a tap and the list's
     * scroll listener reach handleHotGoodsJump with the same data.
     */
    private void renderHotGoods(List<HotGoodsHW> list) {
        if (getView() != null) {
            LinearLayout store_tab_fragment_ll_list = getView().findViewById(R.id.ll_list);
            store_tab_fragment_ll_list.removeAllViews();
            for (HotGoodsHW hotGoods : list) {
                if (hotGoods.getData().size() <= 0) {
                    continue;
                }

                // Inflated without a parent, then added to ll_list at the end of the loop.
                View v = getLayoutInflater().inflate(R.layout.store_tab_fragment_v3_item_list_layout, null);
                ((TextView) v.findViewById(R.id.tv_title)).setText(hotGoods.getClassify());
                v.findViewById(R.id.tv_more).setTag(R.id.common_data, hotGoods);
                v.findViewById(R.id.tv_more).setOnClickListener(this);
                RecyclerView recyclerView = v.findViewById(R.id.recycle);

                recyclerView.setTag(R.id.common_data, hotGoods);
                recyclerView.setLayoutManager(new LinearLayoutManager(store_tab_fragment_ll_list.getContext(), RecyclerView.HORIZONTAL, false));
                recyclerView.setAdapter(new StoreTabV2ItemListAdapter(store_tab_fragment_ll_list.getContext(), hotGoods.getData()));

                View look_more_item = v.findViewById(R.id.look_more_item);
                recyclerView.addOnScrollListener(new StoreTabRecycleViewOnTouchListener(look_more_item, this));
                store_tab_fragment_ll_list.addView(v);
            }
        }
    }

    /**
     * Reads the group from the view's tag, so it serves both the more button and the RecyclerView.
     * WX_MINI, H5 and APP are the only types handled; any other type, or a missing tag, does
     * nothing.
     */
    private void handleHotGoodsJump(View v) {
        HotGoodsHW hotGoods = (HotGoodsHW) v.getTag(R.id.common_data);
        if (hotGoods != null) {
            switch (hotGoods.getType()) {
                case "WX_MINI":
                    WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), hotGoods.getUrl());
                    break;

                case "H5":
                    startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(hotGoods.getUrl())));
                    break;

                case "APP":
                    Intent intent = AppUtil.createIntent(getContext(), hotGoods.getUrl(), hotGoods.getExtra());
                    if (intent != null) {
                        startActivity(intent);
                    } else {
                        showToast("没有该跳转的页面");
                    }
                    break;
            }
        }
    }

    /**
     * Reuses the look-more scroll listener from MainTabFragment but redirects its openCookBook
     * hook to the hot-goods jump. The weak reference keeps the list's listener from pinning the
     * fragment.
     */
    private static class StoreTabRecycleViewOnTouchListener extends MainTabFragment.RecyclerScrollListener {
        private WeakReference<StoreTabFragmentV2> fragmentRef;

        StoreTabRecycleViewOnTouchListener(View view, StoreTabFragmentV2 fragment) {
            super(view);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected void openCookBook(RecyclerView recyclerView) {
            // The RecyclerView passed in carries its group under R.id.common_data, set in
            // renderHotGoods.
            fragmentRef.get().handleHotGoodsJump(recyclerView);
        }
    }

    /**
     * Hides the slot until renderBanner has data, makes the pager cycle and keeps the indicator in
     * step with page changes, then runs the request whose result arrives in onParsed.
     */
    private void initBannerLoader(View view, ListGet<Banner> bannerListGet) {
        CircleIndicator circle_indicator = view.findViewById(R.id.circle_indicator);
        AutoScrollViewPager autoScrollViewPager = view.findViewById(R.id.common_view_pager_id);
        view.setVisibility(View.GONE);
        autoScrollViewPager.setBorderAnimation(false);
        autoScrollViewPager.setInterval(3000);
        autoScrollViewPager.setCycle(true);
        autoScrollViewPager.addOnPageChangeListener(new BannerPageChangeListener(circle_indicator));
        bannerListGet.executeTask();
    }

    /**
     * Moves the indicator dot to the selected page; the weak reference keeps the pager's listener
     * from holding the indicator.
     */
    private static class BannerPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private WeakReference<CircleIndicator> circleIndicatorRef;

        public BannerPageChangeListener(CircleIndicator circleIndicator) {
            circleIndicatorRef = new WeakReference<>(circleIndicator);
        }

        @Override
        public void onPageSelected(int position) {
            circleIndicatorRef.get().setCurrentItem(position);
        }
    }

    /**
     * Shows the slot only for a non-empty list. It sizes the banner from the screen width, less 30
     * dp, divided by the ratio, then binds a fresh adapter and restarts auto scroll.
     */
    private void renderBanner(View view, List<Banner> list, float ratio) {
        view.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        if (view.getVisibility() != View.VISIBLE) return;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Example: on a 1080 px wide screen where 30 dp is 90 px, (1080 - 90) / 2.5 = 396 px for
        // the first slot, and 330 px at ratio 3.0.
        layoutParams.height = (int) ((Resources.getSystem().getDisplayMetrics().widthPixels - getAppManager().dpToPx(30)) / ratio);
        view.findViewById(R.id.banner_include_layout_id).setLayoutParams(layoutParams);
        CircleIndicator circle_indicator = view.findViewById(R.id.circle_indicator);
        AutoScrollViewPager autoScrollViewPager = view.findViewById(R.id.common_view_pager_id);
        // Old pages and the old adapter are dropped before the new adapter is set, so each refresh
        // shows only the new list.
        autoScrollViewPager.removeAllViews();
        autoScrollViewPager.setAdapter(null);
        autoScrollViewPager.setAdapter(new BannerAdapter(getActivity(), list, this));
        autoScrollViewPager.startAutoScroll(4000);
        if (list != null) {
            circle_indicator.setCount(list.size());
        }
        // A single banner hides the indicator; two or more show it, with one dot per banner as set
        // by setCount.
        circle_indicator.setVisibility(list == null || list.size() < 2 ? View.GONE : View.VISIBLE);
    }
}
