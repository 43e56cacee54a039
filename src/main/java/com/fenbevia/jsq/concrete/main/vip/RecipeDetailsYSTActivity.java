/*
 * Shows seven days of recipe pages in a swipeable pager tied to a row of day tabs, plus two
 * buttons that open web pages. initContent builds the pages first and then the tabs. Swiping
 * selects the matching tab, and selecting a tab moves the pager. One shared TextView is moved onto
 * whichever tab is selected, and tab padding is set afterwards by reflection.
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

@InitTitle(getTitle = R.string.main_food_title3)
public class RecipeDetailsYSTActivity extends LoadingActivity
        implements TabLayout.BaseOnTabSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener {


    private DataTabLayout tabLayout;
    private ViewPagerForScrollView viewPager;

    private List<View> pageViews;
    private SimplePagerAdapter pagerAdapter;

    /**
     * A single label reused by the selected tab only. It is attached as a custom view on selection
     * and removed on unselection, so at most one tab shows it.
     */
    private TextView tabTextView;

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentView(R.layout.recipe_details_yst);
        tabLayout = (DataTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPagerForScrollView) findViewById(R.id.view_pager);
        findViewById(R.id.tv_join_gi_group).setOnClickListener(this);
        findViewById(R.id.tv_buy_all_food).setOnClickListener(this);
        pageViews = new ArrayList<>();

        tabTextView = new TextView(this);
        // COMPLEX_UNIT_PX returns the value unchanged, so titleSize is 20 and the label is then
        // sized at 20sp.
        float titleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20.0F,
                getResources().getDisplayMetrics());
        tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        tabTextView.setTextColor(getResources().getColor(R.color.color_FFA762));
        tabTextView.setGravity(Gravity.CENTER);
        // Pages come before tabs so the pager already holds its seven items when tabs drive it by
        // position.
        initPages();
        initTabs();
    }

    private void initTabs(){
        tabLayout.addTab(tabLayout.newTab().setText("第1天"));
        tabLayout.addTab(tabLayout.newTab().setText("第2天"));
        tabLayout.addTab(tabLayout.newTab().setText("第3天"));
        tabLayout.addTab(tabLayout.newTab().setText("第4天"));
        tabLayout.addTab(tabLayout.newTab().setText("第5天"));
        tabLayout.addTab(tabLayout.newTab().setText("第6天"));
        tabLayout.addTab(tabLayout.newTab().setText("第7天"));
        tabLayout.addOnTabSelectedListener(this);

        // The first addTab selected tab 0 before this listener was attached, so onTabSelected
        // never ran for it and its custom label is applied here by hand.
        tabTextView.setText(tabLayout.getTabAt(0).getText());
        tabLayout.getTabAt(0).setCustomView(tabTextView);
        // Posted so it runs after initContent returns. The padding values are pixels, since
        // setPadding takes pixels.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                setTabPadding(tabLayout,25,25);
            }
        });

    }

    private void initPages() {
        // Four layouts serve seven days, with days 1 and 5, 2 and 6, and 3 and 7 sharing a layout.
        // Each page is still inflated separately because one View can sit in only one parent.
        View page1 = LayoutInflater.from(this).inflate(R.layout.food_yst_viewpager1_5, null);
        View page2 = LayoutInflater.from(this).inflate(R.layout.food_yst_viewpager2_6, null);
        View page3 = LayoutInflater.from(this).inflate(R.layout.food_yst_viewpager3_7, null);
        View page4 = LayoutInflater.from(this).inflate(R.layout.food_yst_viewpager4, null);
        View page5 = LayoutInflater.from(this).inflate(R.layout.food_yst_viewpager1_5, null);
        View page6 = LayoutInflater.from(this).inflate(R.layout.food_yst_viewpager2_6, null);
        View page7 = LayoutInflater.from(this).inflate(R.layout.food_yst_viewpager3_7, null);

        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);
        pageViews.add(page4);
        pageViews.add(page5);
        pageViews.add(page6);
        pageViews.add(page7);

        // List order is page order, so index i here must match tab i: seven pages for seven tabs.
        pagerAdapter = new SimplePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a tab that is already selected goes to onTabReselected, which does nothing, so
        // the page and tab listeners do not call each other in a loop.
        tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The pager moves to the tab's index. If it is already there, as after a swipe,
        // setCurrentItem does not fire onPageSelected again.
        viewPager.setCurrentItem(tab.getPosition());
        tabTextView.setText(tab.getText());
        tab.setCustomView(tabTextView);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Removing the custom view brings back the tab's plain text label.
        tab.setCustomView(null);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both buttons open a path resolved by UrlUtil in a BaseWebActivity.
            case R.id.tv_join_gi_group:
                startActivity(BaseWebActivity.createIntent(this, UrlUtil.
                        resolveUrl("/cookbook/3/add-wechat.html")));
                break;
            case R.id.tv_buy_all_food:
                startActivity(BaseWebActivity.createIntent(this,UrlUtil.
                        resolveUrl("/cookbook/3/detail.html")));
                break;
        }
    }


    // Reads TabLayout's internal tab strip by reflection to set the horizontal padding of each tab view
    public void setTabPadding(TabLayout tabLayout, int leftPadding, int rightPadding) {
        Field tabStrip = null;
        try {
            // If the design library has no field by this name, the method returns and the tabs
            // keep their default padding.
            tabStrip = TabLayout.class.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }
        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            // The field holds the LinearLayout whose children are the tab views, one per added
            // tab.
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for(int i=0;i<llTab.getChildCount();i++){
            View child = llTab.getChildAt(i);
            // Only left and right are set from the arguments; top and bottom become zero.
            child.setPadding(leftPadding,0,rightPadding,0);
            child.invalidate();
        }
    }

}
