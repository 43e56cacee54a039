/*
 * Shows a centered white rounded box with the picture-limit message over BaseWindow's dimmed
 * full-screen root. The base constructor builds the box through initContentView, and this
 * constructor sets the text once that has returned.
 */
package com.fenbevia.jsq.widget.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Tells the user that no more than maxCount pictures can be picked; a tap anywhere closes it.
 */
public class ImageOverFlowWindow extends BaseWindow {
    /**
     * This field must keep no initializer. Field initializers run after super() returns, so even
     * "= null" would wipe the view that initContentView set.
     */
    private TextView messageView;

    public ImageOverFlowWindow(Context context, int maxCount) {
        super(context);
        messageView.setText(String.format(Locale.CHINA, "最多只能选择%d张图片", maxCount));
    }

    @Override
    public void initContentView(Context context, LinearLayout rootView) {
        rootView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // The radius is half of the 20dp padding, so 10dp.
        background.setCornerRadius(padding / 2f);

        messageView = new TextView(context);
        messageView.setTextColor(0xff333333);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setBackground(background);
        rootView.addView(messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
