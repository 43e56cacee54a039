/*
 * Backs a ViewPager with a fixed list of views built beforehand. instantiateItem adds the view at
 * a position to the container and returns that same view as the page key, so isViewFromObject can
 * match by identity and destroyItem removes it again.
 */
package com.fenbevia.jsq.concrete.main.vip.food;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SimplePagerAdapter extends PagerAdapter {

    private List<View>pages;

    public SimplePagerAdapter(List<View>pages) {
       this.pages=pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
       container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
