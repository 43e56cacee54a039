/*
 * Builds a ViewPager with a TabLayout whose tabs get custom single-line TextViews, and keeps those
 * labels in tabViews by position. Subclasses supply pages through createPages and may restyle each
 * tab in onTabCustomized. updateTabCount rewrites a label as the page name plus a capped count.
 * When the page changes, onPageSelected recolours every label and tells the newly shown child, if
 * it is a TabLoadingFragment, to fade out its loading view. onViewCreated must run before
 * updateTabCount, onPageSelected or getViewPager, since it fills viewPager, pages and tabViews.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 高亮显示TabLayout当前选中Tab的数字文字，其他Tab数字文字不显示高亮
 */
public abstract class BaseCusTabFragment2 extends BaseFragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener, OnParseObserver2<Object> {

    private ViewPager viewPager;
    private List<FragmentPage> pages;
    /**
     * Holds one label per tab, added in tab order while onViewCreated builds the custom views.
     */
    private List<TextView> tabViews;

    /**
     * Sets the base colour, then paints only the first run of digits red2 in the trimmed text. For
     * "Inbox(99+)" the match is "99" at 6 to 8, so the plus sign keeps the base colour. Text
     * without digits gets only the base colour.
     */
    private void highlightCount(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.common_text_color));
        String content = tv.getText().toString().trim();
        Matcher m = Pattern.compile("\\d+").matcher(content);
        if(m.find()){
            int start = m.start();
            int end = m.end();
            SpannableString ss = new SpannableString(content);
            ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.red2)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(ss);
        }
    }

    public void updateTabCount(int position, int count){
        TextView textView = tabViews.get(position);
        // The count is capped for display: a page named Inbox with count 120 gives "Inbox(99+)",
        // and with count 7 it gives "Inbox(7)". position must be a valid tab index.
        String content = String.format(Locale.CHINA, "%1$s(%2$s)", pages.get(position).getName(), count > 99 ? "99+" : String.valueOf(count));
        textView.setText(content);
        // Only the current tab gets the highlight; the others keep plain text until they are
        // selected.
        if(position == viewPager.getCurrentItem()){
            highlightCount(textView);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView tv = tabViews.get(i);
            if (position == i) {
                highlightCount(tv);
            } else {
                // Setting the plain string again drops the red span that highlightCount left.
                tv.setText(tv.getText().toString());
                tv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_color));
            }
        }
        // Child pages are looked up by the tag AppUtil.getSwitcherTag builds from the pager id and
        // position. A page that is not yet created, or is of another type, is skipped.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(AppUtil.getSwitcherTag(viewPager.getId(), position));
        if(fragment instanceof TabLoadingFragment){
            ((TabLoadingFragment) fragment).fadeOutLoading();
        }
    }

    @Override
    public void onParsed(Object t, int tag, MultiLoader<?> loader) { }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = view.findViewById(R.id.common_tab_layout);
        viewPager = view.findViewById(R.id.common_view_pager_id);
        viewPager.addOnPageChangeListener(this);

        pages = createPages();
        // Every page is kept alive off screen, so all child fragments stay created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(pages.size());
        // The tabs are linked before the adapter is set. TabLayout creates its tabs from the
        // adapter, so getTabAt below finds them only because setAdapter has run.
        tabLayout.setupWithViewPager(viewPager);
        tabViews = new ArrayList<>(pages.size());
        viewPager.setAdapter(new FragmentPagesAdapter(getChildFragmentManager(), pages));

        for (int i = 0; i < pages.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab == null) continue;

            FrameLayout contentView = new FrameLayout(getContext());
            TextView textView = new TextView(getContext());
            contentView.addView(textView);
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The text1 id lets code that searches a tab's custom view for android.R.id.text1 find
            // this label.
            textView.setId(android.R.id.text1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The first tab starts in the selected colour because the pager opens on position 0.
            textView.setTextColor(ContextCompat.getColor(getContext(), i == 0 ?
                    R.color.common_text_color : R.color.gray_color));
            textView.setText(tab.getText());

            // This hook runs before the view is attached to the tab, so subclasses can add views
            // to the container or restyle the label.
            onTabCustomized(i, textView, contentView);
            tab.setCustomView(contentView);

            tabViews.add(textView);
        }
    }

    protected abstract List<FragmentPage> createPages();

    protected void onTabCustomized(int position, TextView textView, FrameLayout container) { }
}
