package com.fenbevia.jsq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;

/**
 * Badge view. Given a target, it wraps that view in place. Inflated from XML, it has no target and
 * is shown immediately.
 */
public class BadgeFrame extends FrameLayout {
    private View target;
    private int index;

    /**
     * Tracks state for toggle. Only the show and hide methods here update it;
     * View.setVisibility(int) does not.
     */
    private boolean shown;

    /**
     * These are static, so every init replaces the animations that all badges share.
     */
    private static Animation showAnimation;
    private static Animation hideAnimation;

    private Context context;

    private void init(Context context, View target, int index) {
        this.context = context;
        this.target = target;
        this.index = index;
        // Fade-in and fade-out animations.
        showAnimation = new AlphaAnimation(0, 1);
        showAnimation.setInterpolator(new DecelerateInterpolator());
        showAnimation.setDuration(200);
        hideAnimation = new AlphaAnimation(1, 0);
        hideAnimation.setInterpolator(new AccelerateInterpolator());
        hideAnimation.setDuration(200);

        shown = false;
        if (this.target != null) {
            this.attach(this.target);
        } else {
            this.show();
        }
    }

    public BadgeFrame(Context context,
                      AttributeSet attrs) {
        super(context, attrs);
        init(context, null, 0);
    }

    public BadgeFrame(View target) {
        super(target.getContext());
        init(target.getContext(), target, 0);
    }

    /**
     * Make the badge visible in the UI.
     */
    public void show() {
        show(false, null);
    }

    /**
     * Make the badge visible in the UI.
     *
     * @param animate Flag to apply the default "show" animation.
     */
    public void show(boolean animate) {
        show(animate, showAnimation);
    }

    /**
     * Make the badge visible in the UI.
     *
     * @param anim Animation to apply to the view when made visible.
     */
    public void show(Animation anim) {
        show(true, anim);
    }

    /**
     * Make the badge non-visible in the UI.
     */
    public void hide() {
        hide(false, null);
    }

    /**
     * Make the badge non-visible in the UI.
     *
     * @param animate Flag to apply the default "hide" animation.
     */
    public void hide(boolean animate) {
        hide(animate, hideAnimation);
    }

    /**
     * Make the badge non-visible in the UI.
     *
     * @param anim Animation to apply to the view when made non-visible.
     */
    public void hide(Animation anim) {
        hide(true, anim);
    }

    /**
     * Toggle the badge visibility in the UI.
     */
    public void toggle() {
        toggle(false, null, null);
    }

    /**
     * Toggle the badge visibility in the UI.
     *
     * @param animate Flag to apply the default "show" or "hide" animation appropriate to the new
     *                state.
     */
    public void toggle(boolean animate) {
        toggle(animate, showAnimation, hideAnimation);
    }

    /**
     * Toggle the badge visibility in the UI.
     *
     * @param animIn  Animation to apply to the view when made visible.
     * @param animOut Animation to apply to the view when made non-visible.
     */
    public void toggle(Animation animIn, Animation animOut) {
        toggle(true, animIn, animOut);
    }

    /**
     * Show or hide the badge.
     *
     * @param flag Show (true) or hide (false).
     */
    public void setVisibility(boolean flag) {
        if (flag) {
            show();
        } else {
            hide();
        }
    }

    private void show(boolean animate, Animation anim) {
        if (animate) {
            startAnimation(anim);
        }
        // This is View.setVisibility(int), not the boolean overload, so there is no recursion.
        setVisibility(View.VISIBLE);
        shown = true;
    }

    private void hide(boolean animate, Animation anim) {
        setVisibility(View.GONE);
        if (animate) {
            startAnimation(anim);
        }
        shown = false;
    }

    /**
     * A null animation makes the change instant instead of animating.
     */
    private void toggle(boolean animate, Animation animIn, Animation animOut) {
        if (shown) {
            hide(animate && (animOut != null), animOut);
        } else {
            show(animate && (animIn != null), animIn);
        }
    }

    /**
     * In the non-tab case the target must already sit in a ViewGroup. It is swapped for a
     * FrameLayout at the same index with the same layout params. That FrameLayout holds the target
     * and then the badge, which is added last so it draws above.
     */
    private void attach(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        final ViewParent parent = target.getParent();
        final FrameLayout container = new FrameLayout(context);
        if (target instanceof TabWidget) {
            // The badge goes into the tab at index, which is always 0 from these constructors. The
            // container fills that tab.
            this.target = ((TabWidget) target).getChildTabViewAt(index);
            ((ViewGroup) this.target).addView(container, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT));
            // The badge starts hidden, and shown stays false until show is called.
            this.setVisibility(GONE);
            container.addView(this);
        } else {
            final ViewGroup group = ((ViewGroup) parent);
            int index = group.indexOfChild(target);
            group.removeView(target);
            group.addView(container, index, lp);
            container.addView(target);
            this.setVisibility(GONE);
            container.addView(this);
            group.invalidate();
        }
    }
}
