/*
 * Pairs a horizontal tab list with a ViewPager of StrategyFragment pages.
 * StrategyTabRecyclerViewAdapter loads tabs through a StrategyTabReq and receives the page
 * adapter, which derives its page count and pages from that tab adapter's items. Tapping a tab
 * moves the pager to the index stored on the tab view. Selecting a page scrolls to and highlights
 * the matching tab, and reaching the last page asks the request for the next batch. The nested
 * classes reach the activity through weak references.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.adapter.StrategyTabRecyclerViewAdapter;
import com.fenbevia.jsq.concrete.base.bean.StrategyTab;
import com.fenbevia.jsq.concrete.base.request.StrategyTabReq;

import java.lang.ref.WeakReference;

@InitTitle(getTitle = R.string.tips64)
public class StrategyActivity extends LoadingActivity implements StrategyTabRecyclerViewAdapter.OnTabSelectListener {
    private ViewPager viewPager;
    private RecyclerView tabRecycler;
    private StrategyTabRecyclerViewAdapter tabAdapter;

    @Override
    public void onTabSelected(View item) {
        // The tab view's common_data tag holds its page index.
        viewPager.setCurrentItem((int) item.getTag(R.id.common_data));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.strategy_activity_layout);
        viewPager = findViewById(R.id.view_pager);
        tabRecycler = findViewById(R.id.tab_recycler_view);
        StoreTabFragmentPageAdapter pageAdapter = new StoreTabFragmentPageAdapter(getSupportFragmentManager(), StrategyActivity.this);
        // tabAdapter must be assigned before viewPager.setAdapter below, because the page adapter
        // reads it in getCount.
        tabAdapter = new StrategyTabRecyclerViewAdapter(this, new StrategyTabReq(), pageAdapter);
        tabAdapter.setOnTabSelectListener(this);
        tabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        tabAdapter.load();
        // The listener is added before the adapter is set, then called directly for position 0 so
        // the first tab is scrolled to and highlighted at start; the load-next check runs with the
        // pager's count at that moment.
        OnPageChangerListener pageChangerListener = new OnPageChangerListener(this);
        viewPager.addOnPageChangeListener(pageChangerListener);
        viewPager.setAdapter(pageAdapter);
        pageChangerListener.onPageSelected(0);
        viewPager.setCurrentItem(0);
    }


    public static class StoreTabFragmentPageAdapter extends FragmentPagerAdapter {
        private final WeakReference<StrategyActivity> activityRef;

        StoreTabFragmentPageAdapter(FragmentManager fm, StrategyActivity activity) {
            super(fm);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public int getCount() {
            StrategyActivity activity = activityRef.get();
            // Pages are one fewer than tab items, and zero items give zero pages; for example, 6
            // tab items give 5 pages with indexes 0 to 4.
            if (activity.tabAdapter.getItemCount() == 0) {
                return 0;
            } else {
                return activity.tabAdapter.getItemCount() - 1;
            }
        }

        @Override
        public Fragment getItem(int position) {
            StrategyActivity activity = activityRef.get();
            // Page i is built from tab item i, which must be a StrategyTab.
            return StrategyFragment.newInstance((StrategyTab) activity.tabAdapter.getItems().get(position));
        }
    }

    private static class OnPageChangerListener extends ViewPager.SimpleOnPageChangeListener {
        private final WeakReference<StrategyActivity> activityRef;

        OnPageChangerListener(StrategyActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onPageSelected(int position) {
            StrategyActivity activity = activityRef.get();
            activity.tabRecycler.scrollToPosition(position);
            activity.tabAdapter.setSelectedPosition(position);
            // When the selected position equals the adapter's last page index, the next batch
            // of tabs is requested.
            if (activity.viewPager.getAdapter().getCount() - 1 == position) {
                ((StrategyTabReq) activity.tabAdapter.getRequest()).loadNext();
            }
        }
    }
}
