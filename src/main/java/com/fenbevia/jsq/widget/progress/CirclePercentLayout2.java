/*
 * Shows a current/max value as one or two animated rings, with label text above and below.
 * setValues, or update with an empty below label, first calls resetAnimation to cancel running
 * animators, set label visibility and zero both rings. It then picks animateNormal when current is
 * at most max, or animateOverflow when current exceeds max. Both paths animate each ring's
 * "percentage" property through ObjectAnimator, which calls setPercentage on the
 * CirclePercentView. The animators are kept in shared fields so cancelAnimators can stop them
 * before the next run.
 */
package com.fenbevia.jsq.widget.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public class CirclePercentLayout2 extends FrameLayout {
    /**
     * Length in milliseconds of every ring animation started by this class.
     */
    public static final int ANIMATION_DURATION = 1 * 1000;
    protected TextView aboveTextView;
    protected TextView belowTextView;
    /**
     * Above-label color for the normal state; init sets it to a gray resource, and only
     * animateNormal applies it, while overflow uses a fixed color resource instead.
     */
    private int aboveColor;
    private CharSequence belowLabel;
    private CharSequence aboveLabel;
    private CirclePercentView progressView;
    private CirclePercentView overView;
    /**
     * Last computed fill value: the share of max in the normal state, or the excess over max in
     * overflow.
     */
    private float percentage;
    private int overColor;
    private int progressColor;
    private int current;
    private int max;
    /**
     * Kept in fields, not locals, so cancelAnimators can stop a run still in progress when new
     * values arrive.
     */
    private ObjectAnimator progressAnimator;
    private ObjectAnimator overAnimator;

    /**
     * Stops both rings so an older animator cannot keep writing percentage after a new one starts;
     * the null checks cover the time before any animator was created.
     */
    private void cancelAnimators() {
        if (progressAnimator != null) progressAnimator.cancel();
        if (overAnimator != null) overAnimator.cancel();
    }

    /**
     * Every constructor calls this, so the four views found here are available to all later
     * methods; it assumes the inflated layout holds these ids.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_circle_percent_layout2, this);
        progressView = findViewById(R.id.circle_percent_progress);
        overView = findViewById(R.id.circle_percent_over);
        aboveTextView = findViewById(R.id.common_above);
        belowTextView = findViewById(R.id.common_below);
        progressView.setPercentage(0);
        overView.setPercentage(0);
        aboveColor = ContextCompat.getColor(getContext(), R.color.gray_color);
    }

    private void animateOverflow() {
        // Excess as a percent of max: max 50, current 75 gives (75-50)*100/50 = 50, so the base
        // ring fills fully and the over ring to 50; with max 0, any overflow is shown as 100.
        percentage = max == 0 ? 100 : ((current - max) * 100.f / max);

        aboveTextView.setText(aboveLabel == null ? "" : aboveLabel);
        String temp = "<font color='#ff4c4c'>" + current + "</font>/<font color='#999999'>" + max + "</font>";
        // A non-empty below label replaces the generated current/max markup.
        CharSequence src = TextUtils.isEmpty(belowLabel) ? Html.fromHtml(temp) : belowLabel;
        belowTextView.setText(src);
        aboveTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.red_ff4c4c));
        cancelAnimators();
        // In overflow the base ring always animates to full, and the over ring shows only the
        // excess.
        progressAnimator = ObjectAnimator.ofFloat(progressView, "percentage", 0, 100);
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.start();
        overAnimator = ObjectAnimator.ofFloat(overView, "percentage", 0, percentage);
        overAnimator.setDuration(ANIMATION_DURATION);
        overAnimator.start();
    }

    private void animateNormal() {
        // Share of max: current 30 of max 120 gives 25; max 0 gives 0 instead of dividing by zero.
        percentage = max == 0 ? 0 : (current * 100.f / max);
        aboveTextView.setText(aboveLabel == null ? "" : aboveLabel);
        aboveTextView.setTextColor(aboveColor);
        String temp = "<font color='#333333'>" + current + "</font>/<font color='#999999'>" + max + "</font>";
        CharSequence src = TextUtils.isEmpty(belowLabel) ? Html.fromHtml(temp) : belowLabel;
        belowTextView.setText(src);
        // Only the base ring is animated here; the over ring stays at the 0 that resetAnimation
        // set.
        cancelAnimators();
        progressAnimator = ObjectAnimator.ofFloat(progressView, "percentage", 0, percentage);
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.start();
    }

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }

    public void setAboveTextSize(int sp) {
        aboveTextView.setTextSize(sp);
    }

    /**
     * Only stored; the color shows on the next animateNormal call.
     */
    public void setColorAboveTv(int color) {
        aboveColor = color;
    }

    public void setColorBelowTv(int color) {
        belowTextView.setTextColor(color);
    }

    public void setColorOver(int color) {
        overColor = color;
        overView.setProgressColor(overColor);
    }

    /**
     * Like setColorOver, this is applied to the ring at once.
     */
    public void setColorProgress(int color) {
        progressColor = color;
        progressView.setProgressColor(progressColor);
    }

    public void setWidthRadiusRatio(int ratio) {
        progressView.setWidthRadiusRatio(ratio);
        overView.setWidthRadiusRatio(ratio);
    }

    public CirclePercentLayout2(@NonNull Context context) {
        super(context);
        init(context);
    }

    public CirclePercentLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CirclePercentLayout2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing "" as the below label makes resetAnimation hide the below text, so the generated
     * current/max markup is set but stays GONE.
     */
    public void update(int max, int current, CharSequence aboveLabel) {
        setValues(max, current, aboveLabel, "");
    }

    public void setValues(int max, int current, CharSequence aboveLabel, CharSequence belowLabel) {
        this.aboveLabel = aboveLabel;
        this.belowLabel = belowLabel;
        // Reset runs after the new labels are stored, so the visibility it sets matches them, and
        // before any new animator starts.
        resetAnimation();

        this.max = max;
        this.current = current;
        // When both values are negative the rings stay at 0 and no text is changed.
        if (max < 0 && current < 0) return;

        // current equal to max takes the normal path and fills the ring to 100.
        if (current > max) {//超出范围
            animateOverflow();
        } else {
            animateNormal();
        }
    }

    public void resetAnimation() {
        cancelAnimators();
        aboveTextView.setVisibility(TextUtils.isEmpty(aboveLabel) ? GONE : VISIBLE);
        belowTextView.setVisibility(TextUtils.isEmpty(belowLabel) ? GONE : VISIBLE);
        progressView.setPercentage(0);
        overView.setPercentage(0);

        if (progressView != null) {
            // A 0-to-0 animator runs on each ring until the next animation replaces it.
            progressAnimator = ObjectAnimator.ofFloat(progressView, "percentage", 0, 0);
            progressAnimator.setDuration(ANIMATION_DURATION);
            progressAnimator.start();
        }
        if (overView != null) {
            overAnimator = ObjectAnimator.ofFloat(overView, "percentage", 0, 0);
            overAnimator.setDuration(ANIMATION_DURATION);
            overAnimator.start();
        }

    }
}
