/*
 * Subclasses TabLayout so that in scrollable mode each tab is at least one fifth of the screen
 * width minus 60 pixels, so about five tabs fit across. Each constructor calls adjustTabWidth
 * after the superclass constructor, and that method writes the value into TabLayout's private
 * scrollableTabMinWidth field by reflection.
 */
package com.fenbevia.jsq.concrete.main.vip.food;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * 自定义tablayout 解决只加载5个tab的宽度  后面的tab拉到才会显示
 */

public class DataTabLayout extends TabLayout {

    private static final int VISIBLE_TAB_COUNT = 5;
    private static final String FIELD_SCROLLABLE_MIN_WIDTH = "scrollableTabMinWidth";


    public DataTabLayout(Context context) {
        super(context);
        adjustTabWidth();
    }

    public DataTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adjustTabWidth();
    }

    public DataTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adjustTabWidth();
    }

    private void adjustTabWidth(){
        // For example, a screen 1080 px wide gives (1080-60)/5 = 204 px per tab.
        int res = getResources().getDisplayMetrics().widthPixels-60;
        int width = res/VISIBLE_TAB_COUNT;
        try {
            Field field = TabLayout.class.getDeclaredField(FIELD_SCROLLABLE_MIN_WIDTH);
            field.setAccessible(true);
            field.set(this, width);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
