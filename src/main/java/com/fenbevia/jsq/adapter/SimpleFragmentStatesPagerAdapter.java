package com.fenbevia.jsq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class SimpleFragmentStatesPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    public SimpleFragmentStatesPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * fragment多tab页如果使用了FragmentPagerAdapter，那么调用notifyDataSetChanged()时，getItemPosition应该为POSITION_UNCHANGED（默认），
     * 如果改成POSITION_NONE，那么会重新渲染tab下的所有fragment页面，在页面有EditText的时候，是非常不方便的。但是有个别特例，需要重新渲染时，
     * 就可以使用这种方式<br>
     * Note that returning POSITION_NONE from this method may result in inefficient
     * behavior. The fragment manager will destroy and re-instantiate the fragment for the new position, possibly
     * before the old fragment has finished exiting the transition.
     * @param object 待重新渲染的Fragment实例
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
