/*
 * Shows one animated ring with a caller-supplied label above and the percent as text below.
 * showProgress sets both texts and animates the ring's "percentage" property from 0 to the given
 * value over ANIMATION_DURATION; the other setters only restyle or hide the two texts.
 */
package com.fenbevia.jsq.widget.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

import java.util.Locale;

public class SingleCirclePercentLayout extends FrameLayout {
    public static final int ANIMATION_DURATION = 1 * 1000;
    protected TextView aboveTextView;
    protected TextView belowTextView;
    private CirclePercentView progressView;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.single_circle_percent_layout, this);
        progressView = findViewById(R.id.circle_percent_progress);
        aboveTextView = findViewById(R.id.common_above);
        belowTextView = findViewById(R.id.common_below);
        // The ring starts empty until showProgress animates it.
        progressView.setPercentage(0);
    }

    /**
     * Takes a color resource id and resolves it through ContextCompat, unlike setBelowTvColor,
     * which takes a color value.
     */
    public void setAboveTvTextColor(@ColorRes int colorRes) {
        aboveTextView.setTextColor(ContextCompat.getColor(aboveTextView.getContext(), colorRes));
    }

    /**
     * The size is read as sp.
     */
    public void setAboveTvTextSize(float size) {
        aboveTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setAboveTvVisible(int visible) {
        aboveTextView.setVisibility(visible);
    }

    public void setBelowTvColor(int color) {
        belowTextView.setTextColor(color);
    }

    public void setBelowTvTextColor(@ColorRes int colorRes) {
        belowTextView.setTextColor(ContextCompat.getColor(aboveTextView.getContext(), colorRes));
    }

    public void setBelowTvTextSize(float size) {
        belowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public SingleCirclePercentLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SingleCirclePercentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SingleCirclePercentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void showProgress(CharSequence label, float percent) {
        aboveTextView.setText(label == null ? "" : label);
        // One decimal and a literal percent sign: 42.36 becomes "42.4%"; Locale.CHINA makes the
        // decimal separator a dot.
        belowTextView.setText(String.format(Locale.CHINA, "%.1f%%", percent));
        // The animator is local, so each call starts again from 0 and nothing here cancels the
        // animation of an earlier call.
        ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "percentage", 0, percent);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
    }
}
