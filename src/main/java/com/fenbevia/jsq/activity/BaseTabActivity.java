/*
 * Connects a TabLayout to a ViewPager whose pages come from createPages. When a page is selected,
 * it tells that page's fragment to fade out its loading view if it is a TabLoadingFragment.
 */
package com.fenbevia.jsq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.FragmentPagesAdapter;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.util.AppUtil;

import java.util.List;

public abstract class BaseTabActivity extends ShareActivity implements ViewPager.OnPageChangeListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public abstract List<FragmentPage> createPages();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both views must be in the layout by the time super.onCreate returns; findViewById
        // returns null otherwise, and the calls below would fail.
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        List<FragmentPage> pages = createPages();
        // A limit equal to the page count keeps every page's fragment alive, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new FragmentPagesAdapter(getSupportFragmentManager(), pages));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The fragment is found by the tag AppUtil.getSwitcherTag builds from the pager id and
        // position. A missing fragment or another type is ignored.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                AppUtil.getSwitcherTag(viewPager.getId(), position));
        if (fragment instanceof TabLoadingFragment) {
            ((TabLoadingFragment) fragment).fadeOutLoading();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
