/*
 * Pages a fixed list of views in a ViewPager and routes taps on four buttons to a ClickListener by
 * index. On every call, instantiateItem adds the page view and wires the buttons found in views 0
 * to 3, so the list needs at least four views, each holding its own button id.
 * notifyDataSetChanged arms a counter so that the next getItemPosition calls answer POSITION_NONE.
 * That makes the pager drop and rebuild its pages instead of keeping them.
 */
package com.fenbevia.jsq.concrete.base.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.listener.ClickListener;

import java.util.List;

public class MainTabAdapter extends PagerAdapter implements View.OnClickListener {

    private List<View> views;
    private ClickListener listener;
    /**
     * Number of getItemPosition calls still to be answered with POSITION_NONE after the last
     * notifyDataSetChanged.
     */
    private int pendingNotifies = 0;

    public MainTabAdapter(List<View> views, ClickListener listener) {
        this.views = views;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if (pendingNotifies > 0) {
            pendingNotifies--;
            // With four views, notifyDataSetChanged sets the counter to 4 and the next four calls
            // each return POSITION_NONE; later calls fall back to the default answer.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));

        Button btn1 = views.get(0).findViewById(R.id.pic_btn1);
        Button btn2 = views.get(1).findViewById(R.id.pic_btn2);
        Button btn3 = views.get(2).findViewById(R.id.pic_btn3);
        Button btn4 = views.get(3).findViewById(R.id.pic_btn4);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);

        return views.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        pendingNotifies = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // view.
        return view == object;
    }

    @Override
    public void onClick(View v) {
        // Each button id maps to a fixed index from 0 to 3; any other id is ignored.
        switch (v.getId()) {
            case R.id.pic_btn1:
                listener.onItemClick(0);
                break;
            case R.id.pic_btn2:
                listener.onItemClick(1);
                break;
            case R.id.pic_btn3:
                listener.onItemClick(2);
                break;
            case R.id.pic_btn4:
                listener.onItemClick(3);
                break;
        }
    }
}
