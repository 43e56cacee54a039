package com.fenbevia.jsq.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small label drawn over a corner of a target view, e.g. a red dot on a tab. The target is
 * swapped in its parent for a FrameLayout holding the target and the badge. The badge starts
 * hidden.
 */
public class BadgeView extends TextView {
    /**
     * Gravity for each position 1 to 5: top left, top right, bottom left, bottom right, center.
     */
    private static final int[] POSITION_GRAVITY = {
            Gravity.TOP | Gravity.START,
            Gravity.TOP | Gravity.END,
            Gravity.BOTTOM | Gravity.START,
            Gravity.BOTTOM | Gravity.END,
            Gravity.CENTER
    };

    private final GradientDrawable background = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        background.setColor(Color.RED);
        setBackground(background);
        setVisibility(View.GONE);
        attach(target);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center; the default is top right.
     */
    public void setBadgePosition(int position) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = POSITION_GRAVITY[position - 1];
        setLayoutParams(lp);
    }

    /**
     * Distance in pixels from the target's sides; negative values move the badge outward.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.setMargins(horizontal, vertical, horizontal, vertical);
        setLayoutParams(lp);
    }

    /**
     * The container takes the target's place and layout params in its parent, and the target
     * fills the container unless it wraps its content.
     */
    private void attach(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(fillOrWrap(targetParams.width),
                fillOrWrap(targetParams.height)));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, POSITION_GRAVITY[1]));
    }

    private static int fillOrWrap(int size) {
        return size == ViewGroup.LayoutParams.WRAP_CONTENT ? size : ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
