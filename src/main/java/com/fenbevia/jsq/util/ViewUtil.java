package com.fenbevia.jsq.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Small helpers for views.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Gives the view the width and a height in the ratio widthRatio:heightRatio, e.g. 1080 at 5:4
     * gives 864.
     */
    public static void resizeByRatio(View view, int width, int widthRatio, int heightRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width * heightRatio / widthRatio;
        view.setLayoutParams(params);
    }

    /**
     * Plain list look: no pressed selector, no cache color hint, no over-scroll glow.
     */
    public static void initAbsListView(AbsListView listView) {
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
