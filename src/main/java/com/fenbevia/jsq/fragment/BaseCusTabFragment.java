/*
 * Base for tab fragments that recolours tab labels as the selection changes. After the parent
 * builds the view, it registers itself on the tab layout, and every select, reselect or unselect
 * event goes through updateTab. Selected labels use main_color and the others use
 * common_gray_color_prefix.
 */
package com.fenbevia.jsq.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public abstract class BaseCusTabFragment extends BaseTabFragment implements TabLayout.OnTabSelectedListener {
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = super.createView(inflater, container, savedInstanceState);

        // The listener is added only after super.createView has returned, so the tab layout comes
        // from the view the parent just built.
        getTabLayout().addOnTabSelectedListener(this);

        return content;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Reselection is treated like selection, so the label keeps its selected state and colour.
        updateTab(tab, true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        updateTab(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTab(tab, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * This acts only on custom tab views that hold a TextView with id android.R.id.text1. Plain
     * tabs, or views without that id, are left unchanged.
     */
    protected void updateTab(TabLayout.Tab tab, boolean selected){
        View view = tab.getCustomView();
        if (view == null) return;
        TextView textView = view.findViewById(android.R.id.text1);
        if (textView == null) return;
        textView.setSelected(selected);

        updateTabText(textView, selected);
    }

    protected void updateTabText(TextView view, boolean selected) {
        // The colour comes from a resource and is resolved through the label's own context.
        view.setTextColor(ContextCompat.getColor(view.getContext(), selected ?
                R.color.main_color : R.color.common_gray_color_prefix));
    }
}
