/*
 * Supplies a ViewPager with three guide pages, each a GuideFragment built on its own background
 * drawable. The fragments are created once in the constructor, and getItem hands back those same
 * instances, so the page count is fixed at three.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.entrance.login.GuideFragment;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>(3);
        fragments.add(GuideFragment.newInstance(R.drawable.bg_guide1));
        fragments.add(GuideFragment.newInstance(R.drawable.bg_guide2));
        fragments.add(GuideFragment.newInstance(R.drawable.bg_guide3));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
