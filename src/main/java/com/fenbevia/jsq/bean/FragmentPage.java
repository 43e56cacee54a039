package com.fenbevia.jsq.bean;

import android.support.v4.app.Fragment;

/**
 * One page of a pager: the fragment and its tab name.
 */
public class FragmentPage {
    private Fragment fragment;

    private String name;

    public FragmentPage(Fragment fragment, String name) {
        this.fragment = fragment;

        this.name = name;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getName() {
        return name;
    }
}
