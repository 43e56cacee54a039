/*
 * Shows one running or past diet plan as swipeable pages: an intro page, one page per plan day,
 * and a final page, kept in step with a horizontal tab strip. Arguments built by newInstance are
 * copied into fields by readArguments. createView then sets up the pager, the date range, and the
 * VIP lock or blurred header image before starting the progress and ready/finish requests. All
 * results come back to onParsed and are told apart by code. A local REFRESH_PROGRESS_ACTION
 * broadcast reloads the progress, and a popup from tv_exit offers sharing and leaving the plan.
 */
package com.fenbevia.jsq.concrete.main.dietary.plantab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.app.Constant;
import com.fenbevia.jsq.concrete.base.adapter.TabRecyclerViewAdapterV2;
import com.fenbevia.jsq.concrete.base.bean.MainPagePlan;
import com.fenbevia.jsq.concrete.base.bean.PlanReadyAndFinish;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.GetPlanReadyAndFinishReq;
import com.fenbevia.jsq.concrete.base.request.LeavePlanReq;
import com.fenbevia.jsq.concrete.base.request.MainPagePlanHistoryReq;
import com.fenbevia.jsq.concrete.base.request.MainPagePlanReq;
import com.fenbevia.jsq.concrete.base.request.SharePlanDataReq;
import com.fenbevia.jsq.concrete.main.dietary.DailyPlanFragment;
import com.fenbevia.jsq.concrete.main.dietary.LeavePlanFragment;
import com.fenbevia.jsq.concrete.main.dietary.PlanDataActivity;
import com.fenbevia.jsq.concrete.main.dietary.PlanReadyAndFinishFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanActivity;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanFragment;
import com.fenbevia.jsq.fragment.LoadingFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.BlurTransformation;
import com.fenbevia.jsq.util.UrlUtil;
import com.zyyoona7.popup.EasyPopup;

import java.lang.ref.WeakReference;
import java.util.Locale;

import org.threeten.bp.LocalDate;

public class PlanDetailFragment extends LoadingFragment implements View.OnClickListener, OnParseObserver2<Object>, LeavePlanFragment.OnClickLeavePlanListener, TabRecyclerViewAdapterV2.OnTabSelectListener {
    /**
     * Any component that sends this action through LocalBroadcastManager makes an attached
     * instance call loadPlanData again.
     */
    public static final String REFRESH_PROGRESS_ACTION = "refresh_Progress";

    private ViewPager viewPager;
    private RecyclerView tabRecyclerView;
    private TabRecyclerViewAdapterV2 tabAdapter;

    private String systemPlanId;
    private LocalDate startDate;
    /**
     * Number of plan days, read from the "max" argument. It sets the tab count and the page count,
     * which is planDays + 2.
     */
    private int planDays;
    /**
     * Index of the page to open for an active plan, also passed to every day page.
     */
    private int progress;
    private int planPage;
    private String planName, planId;
    /**
     * Created on each tv_exit click. The share and exit handlers dismiss it, and onDetach
     * dismisses it if it exists.
     */
    private EasyPopup popup;
    private RefreshProgressReceiver progressReceiver;

    /**
     * Called from createView before anything reads the fields. With no arguments, every field
     * keeps its default, including a null startDate.
     */
    private void readArguments(){
        Bundle arg = getArguments();
        if(arg == null) return;

        planName = arg.getString("name");
        planId = arg.getString("id");
        systemPlanId = arg.getString("system_plan_id");
        startDate = (LocalDate) arg.getSerializable("start");
        planPage = arg.getInt("plan_page", 0);
        progress = arg.getInt("progress", 0);
        // A missing start date falls back to today, so the date arithmetic below has a value to
        // work with.
        if(startDate == null){
            startDate = LocalDate.now();
        }
        planDays = arg.getInt("max",0);
    }

    @Override
    public void onLeavePlanConfirmed() {
        // Called by the LeavePlanFragment that the popup's exit item shows. The result returns to
        // onParsed.
        new LeavePlanReq(planId, null, null, this).executeTask();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach and removed in onDetach, so refresh broadcasts are handled only
        // while the fragment is attached.
        progressReceiver = new RefreshProgressReceiver(this);
        LocalBroadcastManager.getInstance(context).registerReceiver(progressReceiver, new IntentFilter(REFRESH_PROGRESS_ACTION));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.blurView:{
                // Fills in the Constant.From.PLAN source and this plan's systemPlanId before the
                // URL is resolved.
                String url = "/vip/join-guide.html?from=%s&systemPlanId=%s";
                v.getContext().startActivity(BaseWebActivity.createIntent(v.getContext(), UrlUtil.resolveUrl(String.format(Locale.CHINA, url, Constant.From.PLAN, systemPlanId))));
            } break;
            case R.id.common_data: {
                startActivity(PlanDataActivity.getStartIntent(getContext(), systemPlanId, planId, planName));
            }break;

            case R.id.common_share: {
                // The share title is built around planName.
                String title = "我在用" + planName +"，效果不错，推荐你使用";
                String desc = getResources().getString(R.string.plan_hint81);
                String url = "/diet-plan/h5-share.html?systemPlanId=%s";
                SharePlanFragment.newInstance(title, desc, UrlUtil.resolveUrl(String.format(Locale.CHINA, url, systemPlanId)), "", "", "", "").show(getChildFragmentManager(), "");
                // common_share only exists inside the popup, so popup is set whenever this case
                // runs.
                popup.dismiss();
            }break;
            case R.id.common_inventory: {
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl(String.format(Locale.CHINA, "/diet-plan/shopping-list.html?systemId=%s&id=%s", systemPlanId, planId))));
            }break;

            case R.id.common_suggest: {
                startActivity(BaseWebActivity.createIntent(getContext(), UrlUtil.resolveUrl("/diet-plan/dietician-recommendation.html")));
            }break;

            case R.id.common_exit: {
                LeavePlanFragment fragment = new LeavePlanFragment();
                fragment.show(getChildFragmentManager(), null);

                popup.dismiss();
            }break;
            case R.id.tv_exit: {
                // A new popup is built on every tap, and only its share and exit items get click
                // handlers.
                popup = EasyPopup.create()
                        .setContentView(v.getContext(), R.layout.plan_detail_pop_layout)
                        .setAnimationStyle(R.style.CustomDialogStyle)
                        .setFocusAndOutsideEnable(true)
                        .apply();

                popup.findViewById(R.id.common_share).setOnClickListener(this);
                popup.findViewById(R.id.common_exit).setOnClickListener(this);

                popup.showAtAnchorView(v, 2, 0, -80, 0);
            }break;
        }
    }

    @Override
    public void onDetach() {
        if (progressReceiver != null) {
            // Clearing the field keeps a second onDetach from unregistering the receiver twice.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(progressReceiver);
            progressReceiver = null;
        }
        if (popup != null) {
            // Dismisses the popup so it is not left showing after the fragment detaches.
            popup.dismiss();
        }
        super.onDetach();
    }

    @Override
    public void onTabSelected(View v) {
        // The tab view's common_data tag must hold an Integer page index. Unboxing a missing tag
        // would throw.
        int currentGroup = (Integer) v.getTag(R.id.common_data);
        viewPager.setCurrentItem(currentGroup);
    }

    /**
     * Holds the fragment weakly so the registered receiver does not keep it alive by itself.
     */
    private static class RefreshProgressReceiver extends BroadcastReceiver {
        private WeakReference<PlanDetailFragment> fragmentRef;

        public RefreshProgressReceiver(PlanDetailFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            fragmentRef.get().loadPlanData();
        }
    }

    /**
     * A non-empty "history" argument loads the past plan by planId; otherwise the current plan is
     * loaded. Both results arrive in onParsed under code 1070 or whichever code the request
     * reports. getArguments() must be non-null here.
     */
    public void loadPlanData() {
        if (!TextUtils.isEmpty(getArguments().getString("history"))) {
            new MainPagePlanHistoryReq(planId, this).executeTask();
        } else {
            new MainPagePlanReq(this).executeTask();
        }
    }
    /**
     * Packs all values into arguments under the keys that readArguments and later getArguments()
     * calls read. "max" becomes planDays.
     */
    public static PlanDetailFragment newInstance(String planName,
                                                 String planId,
                                                 String systemPlanId,
                                                 LocalDate startDate,
                                                 int planPage,
                                                 int progress,
                                                 int max,
                                                 String history, int ifTime, boolean isNeedVip,String url) {
        PlanDetailFragment fragment = new PlanDetailFragment();
        Bundle arg = new Bundle();
        arg.putString("name", planName);
        arg.putString("id", planId);
        arg.putString("system_plan_id", systemPlanId);
        arg.putSerializable("start", startDate);
        arg.putInt("plan_page", planPage);
        arg.putInt("progress", progress);
        arg.putInt("max", max);
        arg.putString("history", history);
        arg.putInt("ifTime",ifTime);
        arg.putBoolean("isNeedVip",isNeedVip);
        arg.putString("URL",url);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.plan_detail_fragment_layout, null);

        // Must run before the adapters are created, since both use planDays and the page adapter
        // also uses startDate and the ids.
        readArguments();

        v.findViewById(R.id.common_suggest).setOnClickListener(this);
        v.findViewById(R.id.common_inventory).setOnClickListener(this);
        v.findViewById(R.id.common_data).setOnClickListener(this);
        v.findViewById(R.id.tv_exit).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.tv_title)).setText(planName);

        viewPager = v.findViewById(R.id.view_pager);
        tabRecyclerView = v.findViewById(R.id.tab_recycler_view);
        // One tab per plan day, sized from planDays.
        tabAdapter = new TabRecyclerViewAdapterV2(planDays);
        tabAdapter.setOnTabSelectListener(this);

        tabRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setAdapter(tabAdapter);

        // Produces planDays + 2 pages. For planDays 7 that is 9 pages: 0 is the intro, 1 to 7 are
        // the days, and 8 is the final page.
        PlanDetailFragmentPageAdapter adapter = new PlanDetailFragmentPageAdapter(getChildFragmentManager(), this);


        viewPager.setAdapter(adapter);

        ViewPager.OnPageChangeListener onPageChangeListener = new OnPageChangerListener(this);
        viewPager.addOnPageChangeListener(onPageChangeListener);
        //viewpager初始化不会调用onPageSelect().需要主动调用.
        onPageChangeListener.onPageSelected(0);
        // The plan counts as active when it is not history and its last day, start + planDays - 1,
        // is today or later. An active plan opens at page progress. Otherwise the final page opens
        // and the exit button is hidden. For example, a 7-day plan that started 10 days ago ended
        // 4 days ago, so it opens the final page.
        if (TextUtils.isEmpty(getArguments().getString("history")) && !startDate.plusDays(planDays - 1).isBefore(LocalDate.now())) {
            viewPager.setCurrentItem(progress);
        } else {
            viewPager.setCurrentItem(adapter.getCount() - 1);
            v.findViewById(R.id.tv_exit).setVisibility(View.GONE);
        }
        TextView tvRange = v.findViewById(R.id.common_range);
        // The last day is inclusive. With planDays 1, end equals startDate.
        LocalDate end = startDate.plusDays(planDays - 1);
        // Shows month-day of the start and end as two-digit numbers each.
        tvRange.setText(String.format(Locale.CHINA, "%02d-%02d至%02d-%02d", startDate.getMonthValue(), startDate.getDayOfMonth(), end.getMonthValue(), end.getDayOfMonth()));

        int vip = new VipCfg(getAppManager(), getAppManager().getUid()).getVip();
            // Only VIP values 0 and 4 combined with isNeedVip lock the plan. The lock shows the
            // blur overlay and lock layout, and loads the header image without blur.
            if ((vip == 0 || vip == 4) && getArguments().getBoolean("isNeedVip")) {
                View blurView = v.findViewById(R.id.blurView);
                View locklayout = v.findViewById(R.id.rl_lock);
                CollapsingToolbarLayout layout = v.findViewById(R.id.toolbar_layout);
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layout.getLayoutParams();
                // Clearing the scroll flags stops the collapsing toolbar from scrolling away while
                // the plan is locked.
                params.setScrollFlags(0);
                layout.setLayoutParams(params);

                blurView.setVisibility(View.VISIBLE);
                blurView.setOnClickListener(this);
                blurView.setFocusable(true);
                blurView.setClickable(true);
                locklayout.setVisibility(View.VISIBLE);
                ImageUtil.getInstance().loadImage(getArguments().getString("URL"),(ImageView)v.findViewById(R.id.image));
            } else if (!TextUtils.isEmpty(getArguments().getString("URL"))){
            Glide.with(inflater.getContext())
                    .load(getArguments().getString("URL"))
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(inflater.getContext(), 20, 4,getResources().getColor(R.color.colorBlack50))))
                    .into((ImageView) v.findViewById(R.id.image));
        }

        // The progress request and the ready/finish request run in parallel, and their results can
        // reach onParsed in either order.
        loadPlanData();
        new GetPlanReadyAndFinishReq(planId, null, this).executeTask();

        return v;
    }

    @Override
    public void onParsed(Object result, int code, MultiLoader<?> loader) {
        // A 2035 result chains a SharePlanDataReq, whose result is handled in onParsed like the
        // others.
        if (code == 2035) {
            new SharePlanDataReq(planId, null, null, this).executeTask();
        } else if (code == 555) {
            PlanReadyAndFinish info = (PlanReadyAndFinish) result;
            // If any of the three flags is false or the start image is empty, the page is
            // positioned as in createView. An active plan only jumps to progress when progress is
            // above 1; otherwise it opens page 0, the intro page.
            if(!info.isIfLookDie() || !info.isIfLookShopList() || !info.isIfLookPutGroup() || TextUtils.isEmpty(info.getStartImg())) {
                if (TextUtils.isEmpty(getArguments().getString("history")) && !startDate.plusDays(planDays - 1).isBefore(LocalDate.now())) {
                    if (progress > 1) {
                        viewPager.setCurrentItem(progress);
                    }else {
                        viewPager.setCurrentItem(0);
                    }
                } else {
                    // The adapter is checked before use, since its page count is needed to reach
                    // the last page.
                    if(viewPager.getAdapter() != null) {
                        viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
                    }
                    if(getView() != null) {
                        getView().findViewById(R.id.tv_exit).setVisibility(View.GONE);
                    }
                }
            }else{
                // When all of those are set, a fresh plan (progress 0, not history) skips the
                // intro page and opens page 1, the first day.
                if(progress == 0 && TextUtils.isEmpty(getArguments().getString("history"))) {
                    viewPager.setCurrentItem(1);
                }
            }
        } else if (code == 2034) {
            //重置提示，把想看饮食小贴士重置为不勾选。
            getAppManager().getSharedPreferences("jejunitasTip", Context.MODE_PRIVATE).edit().clear().apply();

            // Tells listeners for "tag_refresh_plan_tab" to reload the plan tab.
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("tag_refresh_plan_tab"));
        }else if(code == 2301) {
            // Opens the share screen for this plan and also broadcasts the plan-tab refresh.
            startActivity(SharePlanActivity.createIntent(getContext(),planName,planId,systemPlanId));
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("tag_refresh_plan_tab"));
        }
        else if (code == 1070) {
            // Fills in the check-in count as "done/total" and sizes the progress bar to the same
            // total.
            MainPagePlan info = (MainPagePlan) result;
            if (getView() != null) {
                ((TextView) getView().findViewById(R.id.tv_progress)).setText(info.getCheckInNum() + "/" + info.getSumCheckInNum());

                ProgressBar progressBar = getView().findViewById(R.id.bar_percent_layout);
                progressBar.setMax(info.getSumCheckInNum());
                progressBar.setProgress(info.getCheckInNum());

                ImageView iv = getView().findViewById(R.id.image);
                // Loads the plan's own blurred image only when no URL argument was given, so an
                // image passed in arguments takes priority.
                if(TextUtils.isEmpty(getArguments().getString("URL"))) {
                    Glide.with(getContext())
                            .load(info.getImg())
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(getContext(), 20, 4, getResources().getColor(R.color.colorBlack50))))
                            .into(iv);
                }
            }
        }
    }

    /**
     * Builds the pager pages from the owning fragment's fields through a weak reference. The
     * fragment must still be alive whenever the pager asks for a count or an item.
     */
    public static class PlanDetailFragmentPageAdapter extends FragmentPagerAdapter {
        private final WeakReference<PlanDetailFragment> fragmentRef;

        PlanDetailFragmentPageAdapter(FragmentManager fm, PlanDetailFragment fragment) {
            super(fm);
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public int getCount() {
            // One page per day plus the intro and final pages.
            return fragmentRef.get().planDays + 2;
        }

        @Override
        public Fragment getItem(int position) {
            PlanDetailFragment fragment = fragmentRef.get();
            // Page 0 is the ready page (true) and the last page is the finish page (false). Both
            // are built from the plan's ids.
            if(position == 0) {
                return PlanReadyAndFinishFragment.newInstance(true, fragment.systemPlanId, fragment.planId);
            } else if(position == getCount() - 1) {
                return PlanReadyAndFinishFragment.newInstance(false, fragment.systemPlanId, fragment.planId);
            } else {
                // Day page n shows startDate + (n - 1). For example, page 1 is the start date and
                // page 3 is two days later. Each day page also gets the plan's last day, startDate
                // + planDays - 1.
                return DailyPlanFragment.newInstance(
                        fragment.planId,fragment.planName,fragment.planPage,
                        fragment.getArguments().getString("history"),
                        fragment.startDate.plusDays(position - 1),
                        fragment.startDate.plusDays(fragment.planDays - 1),
                        fragment.progress,
                        fragment.planDays,
                        fragment.systemPlanId,
                        position);
            }
        }
    }

    /**
     * Keeps the tab strip on the same index as the selected page. createView calls it once by hand
     * for page 0.
     */
    private static class OnPageChangerListener extends ViewPager.SimpleOnPageChangeListener {

        private WeakReference fragmentRef;

        OnPageChangerListener(PlanDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPageSelected(int position) {
            PlanDetailFragment fragment = (PlanDetailFragment) fragmentRef.get();
            // Tab positions are used as page indexes directly, so the strip scrolls to and
            // highlights the same index as the page.
            fragment.tabRecyclerView.scrollToPosition(position);
            fragment.tabAdapter.setSelectedPosition(position);
        }
    }
}
