/*
 * Colours the label of each tab's custom view by selection state: main_color when selected,
 * gray_color when not. The activity registers itself as the TabLayout's listener, and styleTab
 * does the restyling.
 */
package com.fenbevia.jsq.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public abstract class BaseCusTabActivity extends BaseTabActivity implements
        TabLayout.OnTabSelectedListener{

    protected void styleTab(TabLayout.Tab tab, boolean selected) {
        View view = tab.getCustomView();
        // Tabs with no custom view, or whose custom view lacks an android.R.id.text1 child, are
        // left unstyled.
        if (view == null) {
            return;
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        if (textView == null) {
            return;
        }

        textView.setSelected(selected);
        textView.setTextColor(ContextCompat.getColor(view.getContext(),
                selected ? R.color.main_color: R.color.gray_color));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTabLayout() is only assigned in BaseTabActivity.onCreate, so this must run after
        // super.onCreate.
        getTabLayout().addOnTabSelectedListener(this);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselecting a tab keeps the selected style.
        styleTab(tab, true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        styleTab(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        styleTab(tab, false);
    }
}
