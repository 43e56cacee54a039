/*
 * Builds a tab strip in which every tab shows a custom TextView wrapped in a FrameLayout, and
 * keeps the TextViews in tabViews by tab index. The selected tab's label turns common_text_color
 * and its first run of digits turns red2. Other tabs are plain gray. initContent creates the
 * pages, adapter and tab views. onCreate may then jump to the "position" extra. setTabBadge
 * rewrites a label as "name(count)".
 */
package com.fenbevia.jsq.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.adapter.FragmentPagesAdapter;
import com.fenbevia.jsq.bean.FragmentPage;
import com.fenbevia.jsq.fragment.TabLoadingFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseCusTabActivity2 extends LoadingActivity implements View.OnClickListener,ViewPager.OnPageChangeListener,
        OnParseObserver2<Object> {

    private List<FragmentPage> pages;
    private ViewPager viewPager;
    private List<TextView> tabViews;

    protected abstract List<FragmentPage> createPages();

    protected abstract void showProgress();

    public void setTabBadge(int position, int badge) {
        // Counts above 99 are capped. For example, badge 150 on a page named "Orders" gives
        // "Orders(99+)", and badge 7 gives "Orders(7)".
        String numText = badge > 99 ? "99+" : String.valueOf(badge);
        TextView tv = tabViews.get(position);
        tv.setText(String.format(Locale.CHINA, "%1$s(%2$s)",
                pages.get(position).getName(), numText));
        // Only the current tab gets the digit highlight right away; the others keep the plain text
        // until onPageSelected restyles them.
        if (position == viewPager.getCurrentItem()) {
            highlightNumbers(tv);
        }
    }

    /**
     * Hook for subclasses to decorate a tab label or its container before it becomes the tab's
     * custom view.
     */
    protected void onTabViewCreated(int position, TextView tabView, FrameLayout container) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int position = getIntent().getIntExtra("position", 0);
        // viewPager must already be set by initContent here. Position 0 is skipped because the
        // pager starts there, and out-of-range values are ignored.
        if (position > 0 && position < viewPager.getAdapter().getCount()) {
            // The jump is posted so it runs after the pager has been laid out.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(position);
                }
            });
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView v = tabViews.get(i);
            if (position == i) {
                highlightNumbers(v);
            } else {
                // Resetting the text from a plain String drops any highlight span left from when
                // this tab was selected.
                v.setText(v.getText().toString());
                v.setTextColor(ContextCompat.getColor(this, R.color.gray_color));
            }
        }

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(
                AppUtil.getSwitcherTag(viewPager.getId(), position));
        if (fragment instanceof TabLoadingFragment) {
            ((TabLoadingFragment) fragment).fadeOutLoading();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        showProgress();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.common_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.common_view_pager_id);
        viewPager.addOnPageChangeListener(this);
        pages = createPages();
        // A limit equal to the page count keeps every page's fragment alive while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pages.size());
        tabLayout.setupWithViewPager(viewPager);
        tabViews = new ArrayList<>(pages.size());
        viewPager.setAdapter(new FragmentPagesAdapter(getSupportFragmentManager(), pages));
        for (int i = 0; i < pages.size(); i++) {
            // Tabs are read back only after the adapter is set; getTabAt returns null for an index
            // with no tab, and such indexes are skipped.
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                FrameLayout container = new FrameLayout(this);
                TextView tabTextView = new TextView(this);
                container.addView(tabTextView);
                tabTextView.setGravity(Gravity.CENTER);
                tabTextView.setMaxLines(1);
                tabTextView.setEllipsize(TextUtils.TruncateAt.END);
                // The text1 id lets code that looks up android.R.id.text1 in a tab's custom view
                // find this label.
                tabTextView.setId(android.R.id.text1);
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                // Only the first tab starts in the selected colour, matching the pager's starting
                // page.
                tabTextView.setTextColor(ContextCompat.getColor(this, i == 0 ?
                        R.color.common_text_color : R.color.gray_color));
                tabTextView.setText(tab.getText());
                onTabViewCreated(i, tabTextView, container);
                tab.setCustomView(container);
                tabViews.add(tabTextView);
            }
        }
    }

    /**
     * Colours the whole label common_text_color and then only the first digit run red2. For
     * example, in "Orders(12)" the match spans indexes 7 to 9, so just "12" turns red. Labels with
     * no digits keep a single colour.
     */
    private void highlightNumbers(TextView view) {
        view.setTextColor(ContextCompat.getColor(BaseCusTabActivity2.this, R.color.common_text_color));
        String text = view.getText().toString().trim();
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            int index = matcher.start();
            int endIndex = matcher.end();
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(
                            ContextCompat.getColor(BaseCusTabActivity2.this, R.color.red2))
                    , index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(span);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onParsed(Object result, int identify, MultiLoader<?> holder) {

    }

}
