/*
 * Shows a 13-day food plan as a ViewPager of inflated static layouts, kept in step with a
 * TabLayout of day tabs. A swipe selects the matching tab, and selecting a tab moves the pager and
 * puts the shared tabTextView on that tab as its custom view. After layout, reflection on the
 * TabLayout's internal tab strip sets every tab's left and right padding. Two buttons open web
 * pages for this plan through BaseWebActivity.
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

@InitTitle(getTitle = R.string.main_food_title2)
public class RecipeDetailsGBHGActivity extends LoadingActivity implements TabLayout.BaseOnTabSelectedListener,
        ViewPager.OnPageChangeListener, View.OnClickListener {


    private DataTabLayout tabLayout;
    private ViewPagerForScrollView viewPager;

    /**
     * Holds the page views in tab order, so the page at index i is shown for tab i.
     */
    private List<View> pageViews;
    private SimplePagerAdapter pagerAdapter;
    /**
     * A single TextView moved onto whichever tab is selected; onTabUnselected takes it off the old
     * tab before it is placed on the new one.
     */
    private TextView tabTextView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.recipe_details_gbhg);
        tabLayout = (DataTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPagerForScrollView) findViewById(R.id.view_pager);

        findViewById(R.id.tv_join_gi_group).setOnClickListener(this);
        findViewById(R.id.tv_buy_all_food).setOnClickListener(this);

        pageViews = new ArrayList<>();
        tabTextView = new TextView(this);
        // With COMPLEX_UNIT_PX, applyDimension returns the value unchanged, so the next line sets
        // a text size of 20 sp.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20, getResources().getDisplayMetrics());
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        tabTextView.setTextColor(getResources().getColor(R.color.red7));
        tabTextView.setGravity(Gravity.CENTER);

        // Pages are set up before tabs, so the pager already has its adapter by the time any tab
        // callback calls setCurrentItem.
        initPages();
        initTabs();
    }

    /**
     * 初始化条目
     */
    private void initTabs() {
        // There are thirteen tabs, one per page added in initPages. Tab positions are used
        // directly as pager indices, so the two counts must match, or getTabAt in onPageSelected
        // returns null for the extra pages.
        tabLayout.addTab(tabLayout.newTab().setText("第1天"));
        tabLayout.addTab(tabLayout.newTab().setText("第2天"));
        tabLayout.addTab(tabLayout.newTab().setText("第3天"));
        tabLayout.addTab(tabLayout.newTab().setText("第4天"));
        tabLayout.addTab(tabLayout.newTab().setText("第5天"));
        tabLayout.addTab(tabLayout.newTab().setText("第6天"));
        tabLayout.addTab(tabLayout.newTab().setText("第7天"));
        tabLayout.addTab(tabLayout.newTab().setText("第8天"));
        tabLayout.addTab(tabLayout.newTab().setText("第9天"));
        tabLayout.addTab(tabLayout.newTab().setText("第10天"));
        tabLayout.addTab(tabLayout.newTab().setText("第11天"));
        tabLayout.addTab(tabLayout.newTab().setText("第12天"));
        tabLayout.addTab(tabLayout.newTab().setText("第13天"));


        // The listener is added after the tabs, so the automatic selection of the first added tab
        // never reaches onTabSelected. The next two lines give tab 0 its custom view by hand
        // instead.
        tabLayout.addOnTabSelectedListener(this);
        tabTextView.setText(tabLayout.getTabAt(0).getText());
        tabLayout.getTabAt(0).setCustomView(tabTextView);
        // Posting delays this until the tab strip's child views exist, and the 25 is passed to
        // setPadding as raw pixels.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout, 25, 25);
            }
        });
    }

    private void initPages() {
        // Days 8 to 13 reuse the layouts of days 1 to 6, while day 7 has its own. Each page is
        // inflated as a separate instance because a view can have only one parent.
        View view1 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager1_8,null );
        View view2 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager2_9,null );
        View view3 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager3_10,null );
        View view4 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager4_11,null );
        View view5 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager5_12,null );
        View view6 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager6_13,null );
        View view7 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager7,null );
        View view8 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager1_8,null );
        View view9 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager2_9,null );
        View view10 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager3_10,null );
        View view11 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager4_11,null );
        View view12 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager5_12,null );
        View view13 = LayoutInflater.from(this).inflate(R.layout.food_gbhg_viewpager6_13,null );
        pageViews.add(view1);
        pageViews.add(view2);
        pageViews.add(view3);
        pageViews.add(view4);
        pageViews.add(view5);
        pageViews.add(view6);
        pageViews.add(view7);
        pageViews.add(view8);
        pageViews.add(view9);
        pageViews.add(view10);
        pageViews.add(view11);
        pageViews.add(view12);
        pageViews.add(view13);
        pagerAdapter = new SimplePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab leads to onTabSelected, which calls setCurrentItem with the page
        // already showing, so the two listeners do not keep triggering each other.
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
        // Clearing the custom view brings back the tab's default label and frees tabTextView for
        // the newly selected tab.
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
            // This looks up TabLayout's private strip field by name. If no field has that name,
            // the method returns without changing any padding.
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

        // Each child of the strip is one tab view. Only the left and right padding are set, and
        // top and bottom are forced to 0.
        for (int i = 0; i < mTabStripLayout.getChildCount(); i++) {
            View tabView = mTabStripLayout.getChildAt(i);

            tabView.setPadding(leftPadding, 0, rightPadding, 0);

            tabView.invalidate();
        }
    }
    /**
     * 跳入微信群或购买页
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Both buttons resolve a relative path through UrlUtil and open it in BaseWebActivity.
        // This screen uses the paths under cookbook 2.
        switch (view.getId()){
            case R.id.tv_join_gi_group:
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/cookbook/2/add-wechat.html")));
                break;
            case R.id.tv_buy_all_food:
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.resolveUrl("/cookbook/2/detail.html")));
                break;
        }
    }

}
