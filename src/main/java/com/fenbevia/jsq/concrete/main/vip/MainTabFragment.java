/*
 * Drives a home tab whose scrolling list carries a large header: a daily calorie bar, a weight
 * line chart against a target, an auto-scrolling banner pager, an activity image and shortcut
 * buttons that open other screens. onResume starts the data requests, and pull-to-refresh reuses
 * it. Each request reports back through onParsed with a request code, which updates the matching
 * header views and then stops the refresh spinner. Three local broadcast receivers are registered
 * in onAttach and removed in onDetach; they reload VIP status, reload the plan, or open a
 * weight-recording fragment whose onRecorded callback reloads the chart. Two nested listener
 * classes show a hint and open the cookbook when the user keeps pushing past the end of a
 * horizontal list.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.CheckCamPermissionActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.active.ActivationCodeActivity;
import com.fenbevia.jsq.concrete.base.adapter.BannerAdapter;
import com.fenbevia.jsq.concrete.base.adapter.HotGoodsAdapter;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.concrete.base.bean.DailyData;
import com.fenbevia.jsq.concrete.base.bean.Product;
import com.fenbevia.jsq.concrete.base.bean.WeightChatData;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.BannerClickReq;
import com.fenbevia.jsq.concrete.base.request.BannersReq;
import com.fenbevia.jsq.concrete.base.request.BannersReq2;
import com.fenbevia.jsq.concrete.base.request.DailyDataReq;
import com.fenbevia.jsq.concrete.base.request.MainPagePlanReq;
import com.fenbevia.jsq.concrete.base.request.UserReq;
import com.fenbevia.jsq.concrete.base.request.VipReq;
import com.fenbevia.jsq.concrete.base.request.WeightRecordReq;
import com.fenbevia.jsq.concrete.jsq.detect.JSQPicCaptureActivity;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment2;
import com.fenbevia.jsq.concrete.main.reduceweight.CookBookActivity;
import com.fenbevia.jsq.concrete.main.reduceweight.StrategyActivity;
import com.fenbevia.jsq.concrete.main.shop.ShopActivity;
import com.fenbevia.jsq.concrete.main.vip.plan.MyMealPlanActivity;
import com.fenbevia.jsq.concrete.mine.MineWeightActivity;
import com.fenbevia.jsq.concrete.mine.RecordWeightFragment;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;
import com.fenbevia.jsq.widget.CircleIndicator;
import com.fenbevia.jsq.widget.HeadFootGridLayoutManager;
import com.fenbevia.jsq.widget.autoscrollviewpager.AutoScrollViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

/**
 * The fragment is its own listener for clicks, loader results, product taps, banner taps, banner
 * page changes and pull-to-refresh, so most callbacks below arrive at this one instance.
 */
@PageCodeProvider(getPageCode = "record_vip")
public class MainTabFragment
        extends LoadingFragment
        implements View.OnClickListener,
        OnParseObserver2<Object>,
        HotGoodsAdapter.OnItemClickListener,
        RecordWeightFragment.OnDailyMealListener,
        BannerAdapter.OnClickBannerListener,
        ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * The plan refresh action that plan changes broadcast (PlanTabFragment.refreshPlanTabTag), so
     * the main-page plan reloads with the plan tab.
     */
    public static final String REFRESH_PLAN_ACTION = "tag_refresh_plan_tab";
    /**
     * Stopped at the end of onParsed; the early returns there for a null weight list or an empty
     * banner list leave it untouched.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Its maximum is the advised daily calories. Under budget its progress is the calories eaten;
     * over budget it is only the excess.
     */
    private ProgressBar calorieProgress;
    /**
     * Shows either the calories still left for today or a fixed over-budget message, as chosen in
     * onParsed.
     */
    private TextView advText;
    /**
     * Visibility is driven by result code 456 in onParsed: flag 1 shows it, flag 0 hides it, and
     * any other value leaves it as it was.
     */
    private ImageView activityImage;
    /**
     * The label, the value and the unit text all turn red together once eaten calories exceed the
     * advice.
     */
    private TextView eatenLabel;
    private TextView eatenValue;

    private TextView calUnitText;

    /**
     * Starts hidden and becomes visible only when a non-empty banner list is parsed.
     */
    private View mBannerLayout;
    private AutoScrollViewPager mBannerPager;
    /**
     * Count follows the banner list, and it is hidden when there are fewer than two banners.
     */
    private CircleIndicator mBannerIndicator;
    /**
     * Stays null until the first onResume, which only assigns it; later resumes execute it. The
     * first banner load comes from the BannersReq fired in createView.
     */
    private BannersReq mBannersRequest;
    /**
     * Fires on the "buyVip" action. The attached check keeps a late broadcast from starting a
     * request whose result would land on a detached fragment.
     */
    private BroadcastReceiver vipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                new VipReq(MainTabFragment.this).executeTask();
            }
        }
    };
    /**
     * Reloads the main-page plan when REFRESH_PLAN_ACTION arrives, with the same attached check as
     * vipReceiver.
     */
    private BroadcastReceiver planReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() != null && isAdded()) {
                new MainPagePlanReq(MainTabFragment.this).executeTask();
            }
        }
    };

    /**
     * Created in onAttach and cleared in onDetach, so a new instance is made on every attach.
     */
    private MainTabFragment.ReceiverUpDataWeight receiverUpDataWeight;

    /**
     * Holds the fragment only through a weak reference, so its registration with the broadcast
     * manager does not by itself keep the fragment alive. Each broadcast adds a new
     * RecordWeightFragment for today and sets this fragment as its listener, so a recorded weight
     * comes back through onRecorded.
     */
    private static class ReceiverUpDataWeight extends BroadcastReceiver {
        private WeakReference<MainTabFragment> mFragmentRef;

        public ReceiverUpDataWeight(MainTabFragment baseFragment) {
            mFragmentRef = new WeakReference<>(baseFragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainTabFragment baseFragment = mFragmentRef.get();
            Bundle bundle = new Bundle();
            // The value of this key equals the key itself; how it is read is decided by
            // RecordWeightFragment.
            bundle.putString("dailyMealAdapter2", "dailyMealAdapter2");
            bundle.putSerializable("date", LocalDate.now());
            RecordWeightFragment fragment = new RecordWeightFragment();
            fragment.setArguments(bundle);
            fragment.setOnDailyMealListener(baseFragment);
            // Added by tag with no container view, so it is not placed inside this fragment's
            // layout.
            baseFragment.getChildFragmentManager().beginTransaction()
                    .add(fragment, "")
                    .commit();
        }
    }

    /**
     * Stores the date under "date"; showAddMealDialog reads that key back and falls back to today.
     */
    public static MainTabFragment newInstance(LocalDate localDate) {
        MainTabFragment mainTabFragment = new MainTabFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable("date", localDate);
        mainTabFragment.setArguments(bundle);
        return mainTabFragment;
    }

    /**
     * The root and the header are inflated separately. Every header view is found and wired here,
     * then the header is handed to HotGoodsAdapter, which is the only place it is attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_main_tab_layout3, null);
        swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        View header = inflater.inflate(R.layout.main_tab_layout_header, null);
        header.findViewById(R.id.tv_strategy).setOnClickListener(this);
        header.findViewById(R.id.tv_plan).setOnClickListener(this);
        header.findViewById(R.id.tv_recipes).setOnClickListener(this);
        header.findViewById(R.id.tv_articles).setOnClickListener(this);
        header.findViewById(R.id.tv_supervise).setOnClickListener(this);
        header.findViewById(R.id.tv_share).setOnClickListener(this);
        header.findViewById(R.id.tv_programme).setOnClickListener(this);
        header.findViewById(R.id.tv_heat).setOnClickListener(this);
        header.findViewById(R.id.tv_more_weight).setOnClickListener(this);
        header.findViewById(R.id.tv_more_diet).setOnClickListener(this);
        header.findViewById(R.id.cv_diet).setOnClickListener(this);
        header.findViewById(R.id.cv_weight).setOnClickListener(this);
        header.findViewById(R.id.tv_analysis).setOnClickListener(this);
        calorieProgress = (ProgressBar) header.findViewById(R.id.bar_percent_layout);
        mBannerLayout = header.findViewById(R.id.banner_layout_id);
        mBannerIndicator = (CircleIndicator) mBannerLayout.findViewById(R.id.circle_indicator);
        // Kept hidden until onParsed receives a non-empty banner list, so an empty pager never
        // shows.
        mBannerLayout.setVisibility(View.GONE);
        mBannerPager = (AutoScrollViewPager) mBannerLayout.findViewById(R.id.common_view_pager_id);
        mBannerPager.setBorderAnimation(false);
        mBannerPager.setInterval(3000);
        mBannerPager.setCycle(true);
        mBannerPager.addOnPageChangeListener(this);
        // Runs once per view creation; its result arrives in onParsed under
        // BannersReq.requestCode.
        new BannersReq(this).executeTask();

        advText = (TextView) header.findViewById(R.id.tv_adv);

        eatenLabel = (TextView) header.findViewById(R.id.tv_cal1);
        eatenValue = (TextView) header.findViewById(R.id.tv_cal2);
        calUnitText = (TextView) header.findViewById(R.id.tv_cal3);

        header.findViewById(R.id.tv_weight_update).setOnClickListener(this);

        LineChart lineChart = header.findViewById(R.id.line_chart_view);

        lineChart.setNoDataText("");

        root.findViewById(R.id.common_search).setOnClickListener(this);
        RecyclerView recyclerView = root.findViewById(R.id.recycle);
        HeadFootGridLayoutManager layoutManager = new HeadFootGridLayoutManager(
                root.getContext(), 1, 1, false);
        layoutManager.setHeadFoot(true, true);
        recyclerView.setLayoutManager(layoutManager);
        // The product list starts as null, and the header built above is passed in beside it.
        HotGoodsAdapter adapter = new HotGoodsAdapter(header, null);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // The image and the separate button open the same activity web page from onClick.
        activityImage = (ImageView) header.findViewById(R.id.iv_activity);
        root.findViewById(R.id.iv_activity_btn).setOnClickListener(this);
        activityImage.setOnClickListener(this);
        return root;
    }

    /**
     * Called by RecordWeightFragment after a weight is saved; the new list redraws the chart
     * through the WeightRecordReq branch of onParsed.
     */
    @Override
    public void onRecorded() {
        new WeightRecordReq(0, this).executeTask();
    }

    /**
     * Registration happens here and unregistration in onDetach, so each attach has exactly one
     * matching detach for the three receivers.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(vipReceiver,
                        new IntentFilter("buyVip"));
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(planReceiver,
                        new IntentFilter(REFRESH_PLAN_ACTION));

        //通知主界面更新体重
        receiverUpDataWeight = new ReceiverUpDataWeight(this);
        LocalBroadcastManager
                .getInstance(context)
                .registerReceiver(receiverUpDataWeight,
                        new IntentFilter(UPDATE_WEIGHT_ACTION));
    }

    /**
     * The weight-update click sends the same literal string, so tapping it reaches
     * ReceiverUpDataWeight through the broadcast manager rather than through a direct call.
     */
    public static final String UPDATE_WEIGHT_ACTION = "show_fragment_updata_weight";
    /**
     * Routes taps by view id. Several ids share a case so the card and its "more" link open the
     * same screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_search:
                new SearchFoodFragment2().show(getChildFragmentManager(), null);
                break;
            case R.id.tv_more_diet:
            case R.id.cv_diet:
                startActivity(new Intent(getContext(), RecordTabActivity.class));
                break;
            case R.id.cv_weight:
            case R.id.tv_more_weight:
                startActivity(new Intent(getContext(), MineWeightActivity.class));
                break;

            case R.id.iv_activity:
            case R.id.iv_activity_btn:
                startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl("/app-activity-page/2nd-anniversary.html")));
                break;
            case R.id.tv_more_Strategy:
            case R.id.tv_strategy:
                // Uses the app manager as the context for starting the activity.
                startActivity(new Intent(getAppManager(), StrategyActivity.class));
                break;
            case R.id.tv_analysis:
                //分析
                startActivity(new Intent(getContext(), AnalyzeAcitivity.class));
                break;

            case R.id.tv_programme:  //减重方案
                startActivity(MyMealPlanActivity.createIntent(v.getContext(), LocalDate.now()));
                break;

            // Users with a VIP value above zero get the camera capture screen, wrapped in a
            // permission check, with the meal type taken from the current hour. A value of zero or
            // less opens the activation-code screen instead.
            case R.id.tv_heat: { // 拍照测热量
                int vip = new VipCfg(getAppManager(), getAppManager().getUserToken()).getVip();
                if (vip > 0) {
                    startActivity(CheckCamPermissionActivity
                            .createCameraIntent(getContext(), JSQPicCaptureActivity
                                    .createIntent(getContext(), LocalDate.now(), JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour()))));
                } else {
                    startActivity(new Intent(getContext(), ActivationCodeActivity.class));
                }
            }
            break;

            // Goes through the broadcast so this button and any other sender of the action share
            // the receiver's code path.
            case R.id.tv_weight_update: {
                Intent intent = new Intent("show_fragment_updata_weight");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);}
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A gesture listener for a horizontal RecyclerView with a LinearLayoutManager, which the cast
     * assumes. onScroll records the direction, and onFling acts only when the last item is fully
     * visible, the last scroll moved toward later items, and velocityX is not positive.
     */
    public static class FiveItemOnTouchListener extends GestureDetector.SimpleOnGestureListener {
        private final View hintView;
        /**
         * Set on every onScroll. GestureDetector passes distanceX as the old position minus the
         * new one, so a positive value means the finger moved left.
         */
        boolean scrollingLeft = false;
        private final RecyclerView recyclerView;
        /**
         * Starts at zero, so the first qualifying fling always shows the toast rather than opening
         * the cookbook.
         */
        private long lastToastTime;

        public FiveItemOnTouchListener(View hintView, RecyclerView recyclerView) {
            this.hintView = hintView;
            this.recyclerView = recyclerView;
        }

        /**
         * Protected so a subclass can send the over-scroll gesture to a different screen.
         */
        protected void openCookBook(RecyclerView recyclerView) {
            recyclerView.getContext().startActivity( new Intent(recyclerView.getContext(), CookBookActivity.class));
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            if (e2 != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Any failed condition hides the hint, so it only stays visible while the user is
                // pressing against the end.
                if (lastVisiblePosition != itemCount - 1 || velocityX > 0 || !scrollingLeft) {
                    hintView.setVisibility(View.INVISIBLE);
                }else {
                    hintView.setVisibility(View.VISIBLE);
                    long currentTimeMillis = System.currentTimeMillis();
                    // A second push lands in one of three time windows. Example: toast at t=0, a
                    // fling at t=300 ms is ignored, one at t=1200 ms opens the cookbook, and one
                    // at t=2500 ms shows a new toast. The timestamp is not reset after opening, so
                    // another fling at t=1800 ms opens it again.
                    if (currentTimeMillis - lastToastTime < 2000) {
                        if (500 < currentTimeMillis - lastToastTime) {
                           openCookBook(recyclerView);
                        }
                    } else {
                        lastToastTime = currentTimeMillis;
                        Toast.makeText(recyclerView.getContext(), "继续左滑查看更多", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            // SimpleOnGestureListener returns false here, so the fling is not consumed and the
            // list still scrolls normally.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollingLeft = distanceX > 0;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    /**
     * Applies the same end-of-list hint and cookbook logic, but acts when scrolling settles rather
     * than on a fling.
     */
    public static class RecyclerScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Holds the sign of the latest horizontal delta from onScrolled.
         */
        boolean scrolledDown = false;
        private final View hintView;
        private long lastToastTime;

        public RecyclerScrollListener(View hintView) {
            this.hintView = hintView;
        }

        protected void openCookBook(RecyclerView recyclerView) {
            recyclerView.getContext().startActivity(new Intent(recyclerView.getContext(), CookBookActivity.class));
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();
            // The hint shows only once the list is idle, with the last item fully visible and the
            // final scroll step moving toward later items.
            if (lastVisiblePosition != itemCount - 1 || !scrolledDown || newState != RecyclerView.SCROLL_STATE_IDLE) {
                hintView.setVisibility(View.INVISIBLE);
            } else {
                hintView.setVisibility(View.VISIBLE);
                long currentTimeMillis = System.currentTimeMillis();
                // Uses the same windows as the fling listener: within 500 ms of the toast nothing
                // happens, between 500 and 2000 ms the cookbook opens, and after that a fresh
                // toast starts a new window.
                if (currentTimeMillis - lastToastTime < 2000) {
                    if (500 < currentTimeMillis - lastToastTime) {
                        openCookBook(recyclerView);
                    }
                } else {
                    lastToastTime = currentTimeMillis;
                    Toast.makeText(recyclerView.getContext(), "继续左滑查看更多", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dx is the horizontal delta; a positive value means the content moved toward later
            // items.
            scrolledDown = dx > 0;
        }
    }

    /**
     * Removes all three receivers added in onAttach, then drops the references. If there is no
     * context, the whole step is skipped.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getContext() != null) {
            LocalBroadcastManager.
                    getInstance(getContext()).
                    unregisterReceiver(vipReceiver);

            LocalBroadcastManager.
                    getInstance(getContext()).
                    unregisterReceiver(planReceiver);

            LocalBroadcastManager.
                    getInstance(getContext()).
                    unregisterReceiver(receiverUpDataWeight);

            vipReceiver = null;
            planReceiver = null;
            receiverUpDataWeight = null;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the indicator dot in step with the page the auto-scrolling pager lands on.
     */
    @Override
    public void onPageSelected(int position) {
        mBannerIndicator.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reuses the full reload in onResume. The spinner is cleared when a result reaches the end of
     * onParsed.
     */
    @Override
    public void onRefresh() {
        onResume();
    }

    /**
     * Reloads everything on each resume. If no target weight is stored yet, UserReq runs first,
     * and its result triggers WeightRecordReq in onParsed; otherwise the weight records load at
     * once. Daily calories always reload for today.
     */
    @Override
    public void onResume() {
        super.onResume();

        UserInfoCfg userInfoCfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        String expectWeight = userInfoCfg.getExpectWeight();
        if (TextUtils.isEmpty(expectWeight)) {
            new UserReq(this).executeTask();
        } else {
            new WeightRecordReq(0, this).executeTask();
        }
        new DailyDataReq(LocalDate.now(), this).executeTask();
        // The first resume only creates the request; from the second resume on it is executed.
        if (mBannersRequest == null) {
            mBannersRequest = new BannersReq2(this);
        } else {
            mBannersRequest.executeTask();
        }
    }

    /**
     * 打开每日餐食弹框
     */
    public void showAddMealDialog() {
        LocalDate date;
        if (getArguments() == null) {
            date = LocalDate.now();
        } else {
            date = ((LocalDate) getArguments().getSerializable("date"));
        }
        StartAddMealFragment.newInstance(date == null ? LocalDate.now() : date)
                .show(getChildFragmentManager(), null);
    }

    /**
     * The one result handler for every request, dispatched by requestCode. It returns first if the
     * fragment has left its activity, so no view is touched after detach.
     */
    @Override
    public void onParsed(Object object, int requestCode, MultiLoader<?> multiLoader) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        switch (requestCode) {
            case DailyDataReq.requestCode:
                DailyData dailyData = (DailyData) object;
                eatenLabel.setText(getResources().getString(R.string.have_eat));
                eatenValue.setText(String.valueOf(dailyData.getCal()));
                calUnitText.setText(getResources().getString(R.string.common_unit_calories));

                // Example: advice 1800 and eaten 1500 gives a blue bar at 1500 of 1800 with 300
                // left in the text. Eaten 2100 gives red text and a red bar at 300 of 1800, the
                // excess only.
                calorieProgress.setMax(dailyData.getCaloriesAdvice());
                if (dailyData.getCal() <= dailyData.getCaloriesAdvice()) {
                    eatenLabel.setTextColor(getResources().getColor(R.color.common_text_color));
                    eatenValue.setTextColor(getResources().getColor(R.color.common_text_color));
                    calUnitText.setTextColor(getResources().getColor(R.color.common_text_color));
                    advText.setText(getResources().getString(R.string.mine_tab_hint117)
                            + (dailyData.getCaloriesAdvice() - dailyData.getCal())
                            + getResources().getString(R.string.common_unit_calories));
                    calorieProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.progress_horizontal_blue_2));
                    calorieProgress.setProgress(dailyData.getCal());
                } else {
                    eatenLabel.setTextColor(getResources().getColor(R.color.red));
                    eatenValue.setTextColor(getResources().getColor(R.color.red));
                    calUnitText.setTextColor(getResources().getColor(R.color.red));
                    advText.setText(getResources().getString(R.string.mine_tab_hint116));
                    calorieProgress.setProgressDrawable(getActivity().getResources().getDrawable(R.drawable.progress_horizontal_red_4));
                    calorieProgress.setProgress(dailyData.getCal() - dailyData.getCaloriesAdvice());
                }
                break;
            case UserReq.requestCode:
                new WeightRecordReq(0, this).executeTask();
                break;
            case WeightRecordReq.REQUEST_CODE:
                if (object == null) {
                    return;
                }
                // The list is reversed before charting: index counts down while j counts up, so
                // [c, b, a] becomes [a, b, c].
                List<WeightChatData> weightDataRvList = (List<WeightChatData>) object;
                List<WeightChatData> tempWeightList = new ArrayList<>(weightDataRvList.size());
                for (int index = weightDataRvList.size() - 1, j = 0; j < weightDataRvList.size(); j++, index--) {
                    WeightChatData weightChatData = weightDataRvList.get(index);
                    tempWeightList.add(weightChatData);
                }
                showWeightChart(tempWeightList);
                break;
            case BannersReq.requestCode:
                List<Banner> banners = (List<Banner>) object;

                // A null or empty list hides the banner block, and the check below then returns
                // before any pager work.
                mBannerLayout.setVisibility(banners == null || banners.isEmpty() ? View.GONE : View.VISIBLE);

                if (mBannerLayout.getVisibility() != View.VISIBLE) {
                    return;
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                // Height is the screen width less 30 dp, divided by 2.5. Example: at 1080 px wide
                // and density 3, (1080 - 90) / 2.5 = 396 px.
                params.height = (int) ((width - getAppManager().dpToPx(30)) / 2.5f);
                mBannerLayout.findViewById(R.id.banner_include_layout_id).setLayoutParams(params);

                // Old pages and the old adapter are cleared before the new adapter is set, so each
                // reload starts from an empty pager.
                mBannerPager.removeAllViews();
                mBannerPager.setAdapter(null);
                mBannerPager.setAdapter(new BannerAdapter(getActivity(), banners, this));
                mBannerPager.startAutoScroll(4000);
                if (banners != null) {
                    mBannerIndicator.setCount(banners.size());
                }
                // With a single banner there is nothing to page through, so the dots are hidden.
                mBannerIndicator.setVisibility(banners != null && banners.size() >= 2 ? View.VISIBLE : View.GONE);
                break;

            // Expects an Integer result and unboxes it.
            case 456:
                int flag = (int) object;
                if (flag == 1) {
                    activityImage.setVisibility(View.VISIBLE);
                } else if (flag == 0) {
                    activityImage.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Puts the product id into a relative page path, then turns it into a full URL before opening
     * the web screen.
     */
    @Override
    public void onItemClick(Product product) {
        String url = String.format(Locale.CHINA, "/goods-recommend/intro.html?id=%s", product.getId());
        startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(url)));
    }


    /**
     * Reports the click on a new background thread, without waiting for it, and then routes by
     * banner type. Types with no case do nothing.
     */
    @Override
    public void onBannerClick(Banner banner) {

        new Thread(new BannerClickReq(banner.getId())).start();

        switch (banner.getType()) {
            case PAGE: {
                String url = UrlUtil.resolveUrl(banner.getUrl());
                startActivity(BaseWebActivity.createIntent(getContext(), url));
                break;
            }
            case NATIVE: {
                // A null intent means the URL and extra did not map to a screen, and the user gets
                // a toast instead.
                Intent intent = AppUtil.createIntent(getContext(), banner.getUrl(), banner.getExtra());
                if (intent != null) {
                    startActivity(intent);
                } else {
                    showToast("没有该跳转的页面");
                }
                break;
            }
            case MINI:
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), banner.getUrl());
                break;
            case WELLATRA:
                startActivity(ShopActivity.newIntent(getContext(), banner.getUrl()));
                break;
            case GOODS:
                // Compares the goods id type string with the enum constant names; a value matching
                // neither branch does nothing.
                if (banner.getGoodsIdType().equals(Banner.GoodsIdType.TAO_BAO.name())) {
                    AliBaiChuanUtil.getInstance().openDetailPage(getActivity(), banner.getGoodsId(),
                            "taobao", banner.getTao_bao_pid(), "", "", "");
                } else if (banner.getGoodsIdType().equals(Banner.GoodsIdType.WX_MINI.name())) {
                    WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), banner.getUrl());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Relies on getView being non-null, since it is reached from onParsed. With no stored target
     * weight it returns without drawing. The label drops decimals, so "62.6" shows as "63kg". A
     * non-numeric stored value makes Float.valueOf throw.
     */
    public void showWeightChart(List<WeightChatData> weightChatDataList) {
        View view = getView();
        TextView commonCalories = (TextView) view.findViewById(R.id.common_calories);
        LineChart mLineChart = (LineChart) view.findViewById(R.id.line_chart_view);
        UserInfoCfg userInfoCfg = new UserInfoCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken());
        String expectWeight = userInfoCfg.getExpectWeight();
        if (TextUtils.isEmpty(expectWeight))
            return;

        commonCalories.setText(String.format(Locale.CHINA, "%.0fkg", Float.valueOf(expectWeight)));
        drawWeightChart(mLineChart, Float.parseFloat(expectWeight), weightChatDataList);
    }

    /**
     * Plots each record at its list index, dividing the stored weight by 1000 so the points share
     * the scale of the target line. Example: 62500, 62000 and 61800 become points (0, 62.5), (1,
     * 62.0) and (2, 61.8). An empty list returns before the chart is touched.
     */
    private void drawWeightChart(LineChart weightChart, float expectWeightKg, List<WeightChatData> weightChatDataList) {
        if (weightChatDataList.size() <= 0) {
            return;
        }

        ArrayList<Entry> entries = new ArrayList<>(weightChatDataList.size());
        float highestWeight = weightChatDataList.get(0).getWeight();
        for (int i = 0, len = weightChatDataList.size(); i < len; ++i) {

            entries.add(new Entry(i, weightChatDataList.get(i).getWeight() / 1000f));
            if (weightChatDataList.get(i).getWeight() >= highestWeight) {
                highestWeight = weightChatDataList.get(i).getWeight();
            }

        }

        LineDataSet lineDataSet = new LineDataSet(entries, null);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setColor(ContextCompat.getColor(getActivity(), R.color.blue_73C2DB));
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setCircleRadius(3.f);
        lineDataSet.setCircleColor(ContextCompat.getColor(getActivity(), R.color.blue_73C2DB));

        LineData lineData = new LineData(lineDataSet);
        lineData.setDrawValues(true);
        lineData.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.blue_73C2DB));
        lineData.setValueTextSize(10.f);
        lineData.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Labels each point with its own y value to one decimal, so 62.5 shows as "62.5".
                return String.format(Locale.CHINA, "%.1f", entry.getY());
            }
        });

        weightChart.setData(lineData);

        // The chart is display-only: touch, drag and zoom are all off, which keeps every point in
        // view.
        weightChart.setTouchEnabled(false);
        weightChart.setDragEnabled(false);
        weightChart.setScaleEnabled(false);
        weightChart.setPinchZoom(false);

        Legend legend = weightChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = weightChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_color));
        // Lets every record fit on screen at once instead of scrolling the x range.
        weightChart.setVisibleXRangeMaximum(weightChatDataList.size());
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The axis can ask for values outside the list indices, such as -1 or the list
                // size; those get an empty label instead of an index error. Valid indices show the
                // record's date as month and day, for example "03/07".
                if (value >= weightChatDataList.size() || value < 0) {
                    return "";
                }

                LocalDate localDate = weightChatDataList.get((int) value).getLocalDate();
                return String.format(Locale.CHINA, "%02d/%02d", localDate.getMonthValue(), localDate.getDayOfMonth());

            }
        });

        YAxis leftYAxis = weightChart.getAxisLeft();
        leftYAxis.setDrawAxisLine(false);
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setDrawLabels(false);
        // Each reload redraws the chart, so the previous target line goes first.
        leftYAxis.removeAllLimitLines();
        if (expectWeightKg > 0) {
            LimitLine limitLine = new LimitLine(expectWeightKg, "");
            limitLine.enableDashedLine(6, 2, 2);
            limitLine.setLineColor(ContextCompat.getColor(getActivity(), R.color.blue_73C2DB));
            limitLine.setTextColor(ContextCompat.getColor(getActivity(), R.color.blue_73C2DB));
            limitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            leftYAxis.addLimitLine(limitLine);
        }

        // Finds the lightest and heaviest records in the same stored units as getWeight.
        float minWeight = 500000;
        float maxWeight = 0;
        for (WeightChatData weightChatData : weightChatDataList) {
            if (minWeight > weightChatData.getWeight()) {
                minWeight = weightChatData.getWeight();
            }
            if (maxWeight < weightChatData.getWeight()) {
                maxWeight = weightChatData.getWeight();
            }
        }
        // Pads the axis by 2 on each side after dividing by 1000. For the example above it runs
        // from 59.8 to 64.5, so the lowest and highest points never sit on the edge.
        leftYAxis.setAxisMinimum((weightChatDataList.size() == 0 ? 0 : minWeight) / 1000 - 2);
        leftYAxis.setAxisMaximum(maxWeight / 1000 + 2);

        YAxis rightYAxis = weightChart.getAxisRight();
        rightYAxis.setEnabled(false);

        weightChart.setDescription(null);

        // Animating the y values on every redraw replays the rise after each reload.
        weightChart.animateY(1000);

    }

}
