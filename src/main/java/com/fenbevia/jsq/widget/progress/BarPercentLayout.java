/*
 * Stacks two BarPercentView bars from a layout and animates them to show a value against a
 * maximum. setProgress first resets both bars. It then either animates the progress bar to the
 * current share of max, or fills the progress bar to 100 and animates the over bar to the share by
 * which current exceeds max. Both animators are held in fields so resetProgress can cancel them
 * before the next run. Each layout measure pushes the height it was given into both bars.
 */
package com.fenbevia.jsq.widget.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.fenbevia.jsq.R;

public class BarPercentLayout extends FrameLayout {

    public static final int MAX_PERCENT = 100;
    public static final int ANIMATION_DURATION = 1000;
    private int max;
    private float current;
    private BarPercentView progressView;
    private BarPercentView overView;
    private float percent;
    private ObjectAnimator progressAnimator;
    private ObjectAnimator overAnimator;

    public BarPercentLayout(@NonNull Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_bar_percent_layout, this);

        progressView = (BarPercentView) findViewById(R.id.bar_percent_progress);
        overView = (BarPercentView) findViewById(R.id.bar_percent_over);

        progressView.setPercentage(0);
        overView.setPercentage(0);
    }

    private void animateExceed() {
        // Excess as a percent of max: max 200 and current 250 give 50 * 100 / 200 = 25. With max 0
        // the over bar goes to 100.
        percent = max == 0 ? MAX_PERCENT : (current - max) * MAX_PERCENT / max;
        if (progressView != null) {
            progressAnimator = ObjectAnimator.ofFloat(progressView, "percentage", 0, MAX_PERCENT);
            progressAnimator.setDuration(ANIMATION_DURATION);
            progressAnimator.start();
        }
        if (overView != null) {
            overAnimator = ObjectAnimator.ofFloat(overView, "percentage", 0, percent);
            overAnimator.setDuration(ANIMATION_DURATION);
            overAnimator.start();
        }
    }

    private void animateProgress() {
        // Float share of max: 150 of 200 gives 75. Max 0 gives 0 instead of dividing by zero.
        percent = max == 0 ? 0 : current * MAX_PERCENT / max;
        if (progressView != null) {
            progressAnimator = ObjectAnimator.ofFloat(progressView, "percentage", 0, percent);
            progressAnimator.setDuration(ANIMATION_DURATION);
            progressAnimator.start();
        }
    }

    public float getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hands the parent's height size to both bars before super measures the children.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        progressView.setHeight(height);
        overView.setHeight(height);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public BarPercentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public BarPercentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void setProgress(int maxProgress, float currentProgress) {
        // Runs before the values are stored, so even an input that returns early leaves both bars
        // at zero.
        resetProgress();

        current = currentProgress;
        max = maxProgress;
        // Returns only when both values are negative. By this point the reset has already run and
        // the new values are already stored.
        if (max < 0 && currentProgress < 0) {
            return;
        }

        // Equal values take the progress branch and fill the bar to exactly 100.
        if (currentProgress > maxProgress) {
            animateExceed();
        } else {
            animateProgress();
        }
    }

    public void resetProgress() {
        // Cancelling first stops a running animation from writing its old value after the bars are
        // zeroed.
        if (progressAnimator != null) progressAnimator.cancel();
        if (overAnimator != null) overAnimator.cancel();
        progressView.setPercentage(0);
        overView.setPercentage(0);
        if (progressView != null) {
            // Starts 0-to-0 animators and stores them in the same fields that the next reset
            // cancels.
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
