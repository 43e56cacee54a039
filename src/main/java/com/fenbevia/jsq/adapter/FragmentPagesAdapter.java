/*
 * Feeds a FragmentPagerAdapter from a list of FragmentPage entries, each supplying both the
 * fragment for a position and its tab title.
 */
package com.fenbevia.jsq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenbevia.jsq.bean.FragmentPage;

import java.util.List;

public class FragmentPagesAdapter extends FragmentPagerAdapter {

    private List<FragmentPage> pages;

    public FragmentPagesAdapter(FragmentManager fm, List<FragmentPage> pages) {
        super(fm);
        // Kept by reference, not copied, so the caller's later edits to the list show up in the
        // page count and items.
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getName();
    }
}
