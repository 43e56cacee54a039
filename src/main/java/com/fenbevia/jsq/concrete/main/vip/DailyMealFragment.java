/*
 * Shows one day's meal record: a list of meals under a header with calorie and nutrient progress
 * and an optional auto-scrolling banner. onViewCreated reads the date from the arguments, builds
 * the header and adapter, and requests banners; reloadData, swipe refresh and onResume request the
 * day's totals through DailyDataReq. Both results come back through onParsed, told apart by
 * request code. Two local broadcasts drive the page from outside, one reloading it for a matching
 * date and one starting or stopping its banner by comparing a number, and both receivers live from
 * onCreateView to onDestroyView.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.adapter.BannerAdapter;
import com.fenbevia.jsq.concrete.base.adapter.DailyMealAdapter;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.concrete.base.bean.DailyData;
import com.fenbevia.jsq.concrete.base.bean.DailyMeal;
import com.fenbevia.jsq.concrete.base.request.BannersReq;
import com.fenbevia.jsq.concrete.base.request.DailyDataReq;
import com.fenbevia.jsq.concrete.base.request.DailyMealReq;
import com.fenbevia.jsq.concrete.main.common.detail.vip.meal.MealDetailActivity;
import com.fenbevia.jsq.concrete.mine.vip.BasicInfoActivity;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.listener.OnSwipeRefreshListener;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;
import com.fenbevia.jsq.widget.CircleIndicator;
import com.fenbevia.jsq.widget.autoscrollviewpager.AutoScrollViewPager;
import com.fenbevia.jsq.widget.progress.BarPercentLayout;
import com.fenbevia.jsq.widget.progress.CirclePercentLayout;

import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

@PageCodeProvider(getPageCode = "record_vip")
public class DailyMealFragment extends LoadingFragment implements View.OnClickListener, OnSwipeRefreshListener,
        BaseRecycleAdapter.OnRecycleItemClickListener<DailyMeal>, OnParseObserver2<Object>, BannerAdapter.OnClickBannerListener,
        ViewPager.OnPageChangeListener {
    /**
     * Key for the page's LocalDate in both the arguments built by createArguments and the refresh
     * broadcast's extras.
     */
    public static final String DATE_KEY = "date";
    /**
     * Local broadcast action that asks pages to reload; a DATE_KEY extra picks the day, and pages
     * with an empty list reload regardless.
     */
    public static final String REFRESH_ACTION = "refresh_daily_meal";
    /**
     * Local broadcast action with an int "number" extra: the page whose own "number" argument
     * equals it starts its banner and re-fetches banners, every other page stops scrolling.
     */
    public static final String AUTO_SCROLL_ACTION = "auto_scroll_daily_meal";
    /**
     * Formats current over advised grams, e.g. 45 and 120 give "45/120克"; both values go through
     * %d, so they have to be integral.
     */
    public static final String FOOD_WEIGHT_FORMAT = "%d/%d克";
    private DailyMealAdapter mealAdapter;
    private LocalDate date;
    /**
     * Set only when the host activity implements OnClickEmptyMealListener; otherwise taps on empty
     * meals do nothing.
     */
    private OnClickEmptyMealListener emptyMealListener;
    private CirclePercentLayout caloriesPercentLayout;
    private BarPercentLayout carbohydrateBar, proteinBar, fatBar;
    private TextView carbohydrateText, proteinText, fatText;
    private View bannerLayout;
    private CircleIndicator bannerIndicator;
    private AutoScrollViewPager bannerPager;
    /**
     * Kept so autoScrollReceiver can fetch the banners again when this page becomes the current
     * one.
     */
    private BannersReq bannersRequest;
    /**
     * Reloads when the broadcast's date equals this page's date, or when the list is still empty
     * whatever the date. An intent without a date therefore only reloads empty pages. The list
     * size is read on receipt, the check runs on a new thread, and refreshData posts the reload
     * back to the UI thread.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts that arrive before onViewCreated has set the adapter and date, or after
            // the fragment is detached, are dropped.
            if (getActivity() == null || !isAdded() || mealAdapter == null || date == null) {
                return;
            }
            // Taken on the receiving thread before the background thread starts, so the empty-list
            // check works from this snapshot.
            final int dataCount = mealAdapter.getDataCount();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LocalDate targetDate = (LocalDate) intent.getSerializableExtra(DATE_KEY);
                    if (date.equals(targetDate)) {
                        refreshData();
                    } else if (dataCount <= 0) {
                        refreshData();
                    }
                }
            }).start();
        }
    };
    private BroadcastReceiver autoScrollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null || !isAdded() || mealAdapter == null || date == null || bannerPager == null) {
                return;
            }
            // The broadcast's number falls back to -1 and this page's to 0, so an intent without
            // the extra starts only a page whose number is -1.
            int number = intent.getIntExtra("number", -1);
            int curNumber = getArguments() == null ? 0 : getArguments().getInt("number", 0);
            if (number == curNumber) {
                if (!bannerPager.isAutoScrolling()) {
                    bannerPager.startAutoScroll();
                }
                // The fresh banner result goes through onParsed, which rebuilds the pager rather
                // than appending to it.
                bannersRequest.executeTask();
            } else {
                bannerPager.stopAutoScroll();
            }
        }
    };

    @Override
    public void onRefresh() {
        // Swipe refresh only re-requests the day's totals and items; unlike reloadData it does not
        // call mealAdapter.load first.
        new DailyDataReq(date, this).executeTask();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnClickEmptyMealListener) {
            emptyMealListener = (OnClickEmptyMealListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_add:
                logOpCode("goto_write_basic_Information");

                Intent intent = new Intent(getContext(), BasicInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and removed in onDestroyView, so each time the view is recreated the
        // receivers are registered again and never stay registered without a view.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter(REFRESH_ACTION));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(autoScrollReceiver, new IntentFilter(AUTO_SCROLL_ACTION));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(autoScrollReceiver);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the dot indicator to the page the banner pager settled on.
        bannerIndicator.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an empty list triggers a reload on resume, so returning to a page that already
        // shows meals keeps its data.
        if (mealAdapter.getDataCount() <= 0) {
            reloadData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are expected to come from createArguments; the date read here is the one
        // every request and broadcast check on this page uses.
        date = (LocalDate) getArguments().getSerializable(DATE_KEY);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_daily_calories_layout, null);
        caloriesPercentLayout = (CirclePercentLayout) headerView.findViewById(R.id.circle_percent_layout);
        carbohydrateBar = (BarPercentLayout) headerView.findViewById(R.id.bar_percent_layout0);
        proteinBar = (BarPercentLayout) headerView.findViewById(R.id.bar_percent_layout1);
        fatBar = (BarPercentLayout) headerView.findViewById(R.id.bar_percent_layout2);
        carbohydrateText = (TextView) headerView.findViewById(R.id.carbohydrates);
        proteinText = (TextView) headerView.findViewById(R.id.protein);
        fatText = (TextView) headerView.findViewById(R.id.fat);
        DailyMealReq dailyMealReq = new DailyMealReq(date);
        // The adapter gets the swipe layout, list, meal request and header; it reports taps to
        // onItemClick and pull-to-refresh to onRefresh through the listeners set next.
        mealAdapter = new DailyMealAdapter((SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout), recyclerView, dailyMealReq, headerView);
        mealAdapter.setOnItemClickListener(this);
        mealAdapter.setRefreshListener(this);
        // Removing the item animator makes setItems swap rows without animated transitions.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(mealAdapter);
        bannerLayout = headerView.findViewById(R.id.banner_layout_id);
        bannerIndicator = (CircleIndicator) bannerLayout.findViewById(R.id.circle_indicator);
        // The banner stays hidden until onParsed receives a non-empty banner list.
        bannerLayout.setVisibility(View.GONE);
        bannerPager = (AutoScrollViewPager) bannerLayout.findViewById(R.id.common_view_pager_id);
        bannerPager.addOnPageChangeListener(this);
        bannerPager.setBorderAnimation(false);
        bannerPager.setInterval(3000);
        bannerPager.setCycle(true);
        bannersRequest = new BannersReq(this);
        // The first banner request runs as soon as the view exists, whether or not this page is
        // the current one.
        bannersRequest.executeTask();
    }

    /**
     * Callable from a background thread, as refreshReceiver does: it moves to the UI thread with
     * runOnUiThread before reloadData touches any view.
     */
    public void refreshData() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadData();
            }
        });
    }

    /**
     * Runs on the UI thread; it calls mealAdapter.load and then requests the daily totals, whose
     * result arrives in onParsed under DailyDataReq.requestCode.
     */
    public void reloadData() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (mealAdapter != null) {
            mealAdapter.load();
            new DailyDataReq(date, this).executeTask();
        }
    }

    /**
     * Builds the arguments that onViewCreated and autoScrollReceiver read: the page's date under
     * DATE_KEY and its number under "number".
     */
    public static Bundle createArguments(LocalDate date, int number) {
        Bundle bundle = new Bundle(2);
        bundle.putSerializable(DATE_KEY, date);
        bundle.putInt("number", number);
        return bundle;
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.daily_fragment_layout, container, false);
    }

    @Override
    public void onItemClick(final DailyMeal dailyMeal) {
        // A meal with no food list or zero total calories counts as empty and goes to the host's
        // listener with this page's date; any other meal logs a per-meal op code and opens its
        // detail with the meal's suggestion.
        if (TextUtils.isEmpty(dailyMeal.getFoodList()) || dailyMeal.getTotalCalories() == 0) {
            if (emptyMealListener != null) {
                emptyMealListener.onEmptyMealClick(dailyMeal, date);
            }
        } else {
            switch (dailyMeal.getMealType()) {
                case BREAKFAST:    //早餐
                    logOpCode("goto_breakfast_detail");
                    break;
                case LUNCH:    //午餐
                    logOpCode("goto_lunch_detail");
                    break;
                case DINNER:    //晚餐
                    logOpCode("goto_dinner_detail");
                    break;
                case SNACK:    //加餐
                    logOpCode("goto_add_meal_detail");
                    break;
            }
            Intent intent = MealDetailActivity.createIntentWithSuggest(getContext(), date, dailyMeal.getMealType(), dailyMeal.getSuggest());
            startActivity(intent);
        }
    }

    @Override
    public void onParsed(Object object, int code, MultiLoader<?> loader) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        switch (code) {
            case DailyDataReq.requestCode: {
                DailyData dailyData = (DailyData) object;
                // Skips the update when the header has not been built yet.
                if (null == caloriesPercentLayout) {
                    return;
                }
                // Each setProgress takes the advised value first and the actual value second, e.g.
                // advice 2000 and intake 1500.
                caloriesPercentLayout.setProgress(dailyData.getCaloriesAdvice(), dailyData.getCal());
                carbohydrateText.setText(String.format(Locale.CHINA, FOOD_WEIGHT_FORMAT, dailyData.getCarbohydrate(), dailyData.getCarbohydrateAdvice()));
                proteinText.setText(String.format(Locale.CHINA, FOOD_WEIGHT_FORMAT, dailyData.getProtein(), dailyData.getProteinAdvice()));
                fatText.setText(String.format(Locale.CHINA, FOOD_WEIGHT_FORMAT, dailyData.getFat(), dailyData.getFatAdvice()));
                carbohydrateBar.setProgress(dailyData.getCarbohydrateAdvice(), dailyData.getCarbohydrate());
                proteinBar.setProgress(dailyData.getProteinAdvice(), dailyData.getProtein());
                fatBar.setProgress(dailyData.getFatAdvice(), dailyData.getFat());
                // The list items come from the same response as the header totals, so header and
                // list are updated together.
                mealAdapter.setItems(dailyData.getData());
                break;
            }
            case BannersReq.requestCode: {
                List<Banner> banners = (List<Banner>) object;
                // A null or empty list hides the banner and returns before the pager is touched.
                bannerLayout.setVisibility(banners == null || banners.isEmpty() ? View.GONE : View.VISIBLE);
                if (bannerLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                // The height is a fixed share of the screen width, e.g. a 1080 px wide screen
                // gives 1080 / 2.5 = 432 px.
                int bannerHeight = (int) (Resources.getSystem().getDisplayMetrics()
                        .widthPixels / 2.5f);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = bannerHeight;
                bannerLayout.setLayoutParams(params);
                // Old pages and the old adapter are cleared before the new adapter is set, so a
                // repeated banner request rebuilds the pager from scratch.
                bannerPager.removeAllViews();
                bannerPager.setAdapter(null);

                BannerAdapter adapter = new BannerAdapter(getActivity(), banners, this);
                bannerPager.setAdapter(adapter);
                bannerPager.startAutoScroll(4000);
                if (null != banners) {
                    // banners is non-null at this point because the empty check returned
                    // otherwise; the indicator gets one dot per banner.
                    bannerIndicator.setCount(banners.size());
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onBannerClick(Banner banner) {
        // PAGE opens the resolved url in the web activity, NATIVE builds an app intent from url
        // and extra and shows a toast when none matches, MINI launches a mini program by url, and
        // GOODS branches on the goods id type; any other type does nothing.
        switch (banner.getType()) {
            case PAGE:
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(banner.getUrl())));
                break;
            case NATIVE: {
                Intent nIntent = AppUtil.createIntent(getContext(), banner.getUrl(), banner.getExtra());
                if (nIntent == null) {
                    showToast("没有该跳转的页面");
                    return;
                }
                startActivity(nIntent);
                break;
            }
            case MINI: {
                WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), banner.getUrl());
                break;
            }
            case GOODS: {
                // The goods id type is compared with enum names as a string; a value that matches
                // neither name does nothing.
                if (banner.getGoodsIdType().equals(Banner.GoodsIdType.TAO_BAO.name())) {
                    AliBaiChuanUtil.getInstance().openDetailPage(getActivity(), banner.getGoodsId(),
                            "taobao", banner.getTao_bao_pid(), "", "", "");
                } else if (banner.getGoodsIdType().equals(Banner.GoodsIdType.WX_MINI.name())) {
                    WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(getAppManager(), banner.getUrl());
                }
                break;
            }
        }
    }
}
