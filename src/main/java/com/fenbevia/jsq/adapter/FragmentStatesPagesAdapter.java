package com.fenbevia.jsq.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenbevia.jsq.bean.FragmentPage;

import java.util.List;

/**
 * Title: 使用FragmentStatePagerAdapter的单页适配器类<br>
 * Description: 调用notifyDataSetChanged()时会重新渲染所有fragment页面<br>
 */
public class FragmentStatesPagesAdapter extends FragmentStatePagerAdapter {

    private List<FragmentPage> pages;

    public FragmentStatesPagesAdapter(FragmentManager fm, List<FragmentPage> pages) {
        super(fm);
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

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getName();
    }
}
