/*
 * Builds a tab bar over a ViewPager whose pages come from the subclass's createPages. The subclass
 * also supplies the layout, which must contain tab_layout and view_pager. When a page is selected,
 * its child fragment is looked up by the tag the pager assigns, and if it is a TabLoadingFragment
 * its loading overlay is faded out.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.FragmentPagesAdapter;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.util.AppUtil;

import java.util.List;

/**
 * 预加载模式
 */
public abstract class BaseTabFragment extends LoadingFragment implements ViewPager.OnPageChangeListener {

    private List<FragmentPage> pages;

    private ViewPager viewPager;

    private TabLayout tabLayout;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflateContentView(inflater, container, savedInstanceState);
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        pages = createPages();
        // An off-screen limit equal to the page count keeps every page alive on either side of the
        // current one, so none is destroyed and recreated during swipes.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.addOnPageChangeListener(BaseTabFragment.this);
        viewPager.setAdapter(new FragmentPagesAdapter(getChildFragmentManager(), pages));
        // The true flag makes the tabs refresh their titles when the adapter's contents change.
        tabLayout.setupWithViewPager(viewPager, true);
        return view;
    }

    @Override
    public void onPageSelected(int position) {
        // The tag is rebuilt from the pager id and position with AppUtil.getSwitcherTag. It has to
        // match the tags FragmentPagesAdapter gives its fragments; otherwise the lookup returns
        // null and nothing fades out.
        final String switchTag = AppUtil.getSwitcherTag(viewPager.getId(), position);
        Fragment fragment = getChildFragmentManager().findFragmentByTag(switchTag);
        if (fragment instanceof TabLoadingFragment) {
            ((TabLoadingFragment) fragment).fadeOutLoading();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public List<FragmentPage> getPages() {
        return pages;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public abstract List<FragmentPage> createPages();

    public abstract View inflateContentView(LayoutInflater inflater, ViewGroup container,
                                            Bundle savedInstanceState);
}
