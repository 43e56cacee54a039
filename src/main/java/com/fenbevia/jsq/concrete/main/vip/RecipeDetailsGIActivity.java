/*
 * Shows a 7-day food plan as a ViewPager of static pages, paired with a TabLayout of day tabs so
 * that each selects the other. One TextView is moved onto the selected tab as its custom view,
 * with an orange text colour. After layout, reflection on the tab strip sets each tab's horizontal
 * padding. The two buttons open this plan's web pages through BaseWebActivity.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.main.vip.food.DataTabLayout;
import com.fenbevia.jsq.concrete.main.vip.food.SimplePagerAdapter;
import com.fenbevia.jsq.concrete.main.vip.food.ViewPagerForScrollView;
import com.fenbevia.jsq.util.UrlUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@InitTitle(getTitle = R.string.main_food_title1)
public class RecipeDetailsGIActivity extends LoadingActivity implements TabLayout.BaseOnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {

    private DataTabLayout tabLayout;
    private ViewPagerForScrollView viewPager;

    /**
     * Holds the page views in tab order, so index i is the page shown for tab i.
     */
    private List<View> pageViews;
    private SimplePagerAdapter pagerAdapter;
    /**
     * A single TextView reused as the custom view of the selected tab, and removed from a tab when
     * it is unselected.
     */
    private TextView tabTextView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.recipe_details_gi);

        tabLayout = (DataTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPagerForScrollView) findViewById(R.id.view_pager);

        findViewById(R.id.tv_join_gi_group).setOnClickListener(this);
        findViewById(R.id.tv_buy_all_food).setOnClickListener(this);
        pageViews = new ArrayList<>();
        tabTextView = new TextView(this);
        // COMPLEX_UNIT_PX returns 20 unchanged, so the label's text size becomes 20 sp.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        tabTextView.setTextColor(getResources().getColor(R.color.orange_ffc058));
        tabTextView.setGravity(Gravity.CENTER);

        // Pages come first, so the pager has its adapter before any tab callback can move it.
        initPages();
        initTabs();
    }


    private void initTabs() {
        // There are seven tabs, matching the seven pages in initPages, because tab and page
        // positions are used as each other's indices.
        tabLayout.addTab(tabLayout.newTab().setText("第1天"));
        tabLayout.addTab(tabLayout.newTab().setText("第2天"));
        tabLayout.addTab(tabLayout.newTab().setText("第3天"));
        tabLayout.addTab(tabLayout.newTab().setText("第4天"));
        tabLayout.addTab(tabLayout.newTab().setText("第5天"));
        tabLayout.addTab(tabLayout.newTab().setText("第6天"));
        tabLayout.addTab(tabLayout.newTab().setText("第7天"));

        // The listener is registered after the first tab has been auto-selected, so tab 0's custom
        // view is set by hand below.
        tabLayout.addOnTabSelectedListener(this);
        tabTextView.setText(tabLayout.getTabAt(0).getText());
        tabLayout.getTabAt(0).setCustomView(tabTextView);

        // The padding is applied after layout so the strip's tab views exist. The 25 is in raw
        // pixels.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout, 25, 25);
            }
        });
    }

    private void initPages() {
        // The pages mirror around day 4: days 1 and 7, 2 and 6, and 3 and 5 share layouts, each
        // inflated as its own instance.
        View view1 = LayoutInflater.from(this).inflate(R.layout.food_gi_viewpager1_7, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.food_gi_viewpager2_6, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.food_gi_viewpager3_5, null);
        View view4 = LayoutInflater.from(this).inflate(R.layout.food_gi_viewpager4, null);
        View view5 = LayoutInflater.from(this).inflate(R.layout.food_gi_viewpager3_5, null);
        View view6 = LayoutInflater.from(this).inflate(R.layout.food_gi_viewpager2_6, null);
        View view7 = LayoutInflater.from(this).inflate(R.layout.food_gi_viewpager1_7, null);
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        pageViews.add(view5);
        pageViews.add(view6);
        pageViews.add(view7);

        pagerAdapter = new SimplePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The resulting onTabSelected calls setCurrentItem with the current page, which stops the
        // round trip.
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        tabTextView.setText(tab.getText());
        tab.setCustomView(tabTextView);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // This frees tabTextView so onTabSelected can attach it to the new tab.
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * 设置tab左右内边距
     * @param tabs
     * @param leftPadding
     * @param rightPadding
     */
    public void setTabPadding(TabLayout tabs, int leftPadding, int rightPadding) {

        Field mTabStrip = null;
        try {
            // This reads TabLayout's private strip field by name, and returns unchanged if no
            // field has that name.
            mTabStrip = TabLayout.class.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        mTabStrip.setAccessible(true);
        LinearLayout mTabStripLayout = null;
        try {
            mTabStripLayout = (LinearLayout) mTabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Each strip child is one tab view, and only its horizontal padding is changed.
        for (int i = 0; i < mTabStripLayout.getChildCount(); i++) {
            View tabView = mTabStripLayout.getChildAt(i);

            tabView.setPadding(leftPadding, 0, rightPadding, 0);

            tabView.invalidate();
        }
    }

    @Override
    public void onClick(View view) {
        // Both targets are relative paths under cookbook 1, resolved by UrlUtil and opened in
        // BaseWebActivity.
        switch (view.getId()){
            case R.id.tv_join_gi_group:    //跳入微信群
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/cookbook/1/add-wechat.html")));
                break;
            case R.id.tv_buy_all_food:      //跳入购买页
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/cookbook/1/detail.html")));
                break;
        }

    }
}
