/*
 * Shows a plan's meals as a horizontally scrolling row of day tabs above a swipeable pager that
 * has one page per day. The launching intent supplies the plan id, the day count and an optional
 * title, and initContent builds both views from them. The tabs and the pager stay in step in both
 * directions: tapping a tab moves the pager through onTabSelected, and a page change scrolls to
 * and highlights the matching tab through OnPageChangerListener. Each page is a
 * PreviewPlanFoodFragment that loads one day of the plan.
 */
package com.fenbevia.jsq.concrete.main.dietary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.TabRecyclerViewAdapter;

import java.lang.ref.WeakReference;

@InitTitle
public class PreviewPlanFoodActivity extends LoadingActivity implements TabRecyclerViewAdapter.OnTabSelectListener {

    private RecyclerView tabRecyclerView;

    private ViewPager viewPager;

    private int maxDays;

    private String planId;

    private TabRecyclerViewAdapter tabAdapter;


    /**
     * onCreate and initContent read these extras back under the same keys. A missing "max" gives
     * zero days and an empty pager.
     */
    public static Intent newIntent(Context context, String planId, int maxDay, String title) {
        Intent intent = new Intent(context, PreviewPlanFoodActivity.class);
        intent.putExtra("system_plan_id", planId);
        intent.putExtra("max", maxDay);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing title leaves whatever title the base class set.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            setTitleText(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        maxDays = getIntent().getIntExtra("max", 0);
        planId = getIntent().getStringExtra("system_plan_id");
        // Without a plan id the layout is never set, so no tabs or pages are built.
        if (TextUtils.isEmpty(planId)) {
            return;
        }
        setContentView(R.layout.preview_plan_food_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabRecyclerView = (RecyclerView) findViewById(R.id.tab_recycler_view);
        // There is one tab per day, which matches the pager's page count, so tab positions and
        // page positions line up.
        tabAdapter = new TabRecyclerViewAdapter(maxDays, "");
        tabAdapter.setOnTabSelectListener(this);
        tabRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabRecyclerView.setAdapter(tabAdapter);

        PreviewPlanFoodActivityPageAdapter adapter = new PreviewPlanFoodActivityPageAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        OnPageChangerListener listener = new OnPageChangerListener(this);
        viewPager.addOnPageChangeListener(listener);
        // run onPageSelected once so the first tab is highlighted
        listener.onPageSelected(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onTabSelected(View view) {
        // The tab view must carry its position as an Integer tag under common_data. Unboxing that
        // tag gives the page index.
        int position = (int) view.getTag(R.id.common_data);
        viewPager.setCurrentItem(position);
    }

    private static class OnPageChangerListener extends ViewPager.SimpleOnPageChangeListener {
        /**
         * The activity is held weakly so that the pager's listener list does not keep it
         * reachable.
         */
        private WeakReference activity;

        OnPageChangerListener(PreviewPlanFoodActivity activity) {
            this.activity = new WeakReference(activity);
        }

        @Override
        public void onPageSelected(int position) {
            PreviewPlanFoodActivity activity = (PreviewPlanFoodActivity) this.activity.get();
            activity.tabRecyclerView.scrollToPosition(position);
            activity.tabAdapter.setSelectedPosition(position);
        }
    }

    public static class PreviewPlanFoodActivityPageAdapter extends FragmentPagerAdapter {

        /**
         * This is a weak link to the activity. getCount and getItem read the activity's fields on
         * every call.
         */
        private final WeakReference<PreviewPlanFoodActivity> activity;

        PreviewPlanFoodActivityPageAdapter(FragmentManager fm,PreviewPlanFoodActivity act) {
            super(fm);
            this.activity = new WeakReference<>(act);
        }

        @Override
        public int getCount() {
            PreviewPlanFoodActivity activity = this.activity.get();
            if (activity.maxDays == 0) {
                return 0;
            }
            return activity.maxDays;
        }

        @Override
        public Fragment getItem(int position) {
            // Page positions start at zero but days start at one. Position 0 loads day 1, and with
            // maxDays 7 the last position, 6, loads day 7.
            return PreviewPlanFoodFragment.newInstance(activity.get().planId, position + 1);
        }
    }


}
