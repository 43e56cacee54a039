/*
 * Shows a value against a maximum as two stacked CirclePercentView rings, with a status line above
 * and a remaining amount below. setProgress resets both rings, stores the values and picks a
 * branch. Under or at the limit, it animates the progress ring to the current share and writes the
 * gray status. Over the limit, it fills the progress ring, animates the over ring to the excess
 * share and writes the red status. The below text then shows the absolute difference with an
 * enlarged number; getStatusText and formatRemaining are protected and can be overridden.
 */
package com.fenbevia.jsq.widget.progress;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

public class CirclePercentLayout extends FrameLayout {
    public static final int ANIMATION_DURATION = 1000;
    private CirclePercentView progressView;
    private CirclePercentView overView;
    private int current;
    private int max;
    protected TextView aboveText;
    protected TextView belowText;
    private float percent;
    private ObjectAnimator progressAnimator;
    private ObjectAnimator overAnimator;


    public CirclePercentLayout(@NonNull Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_circle_percent_layout, this);
        progressView = (CirclePercentView) findViewById(R.id.circle_percent_progress);
        overView = (CirclePercentView) findViewById(R.id.circle_percent_over);
        aboveText = (TextView) findViewById(R.id.common_above);
        belowText = (TextView) findViewById(R.id.common_below);

        progressView.setPercentage(0);
        overView.setPercentage(0);
    }

    private void animateUnderLimit() {
        // Multiplying by 100f makes this float math: 1 of 3 gives 33.33 and 1500 of 2000 gives 75.
        // Max 0 gives 0.
        percent = max == 0 ? 0 : (current * 100f) / max;
        aboveText.setText(getStatusText(false));
        aboveText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_color));
        progressAnimator = ObjectAnimator.ofFloat(progressView, "percentage", 0, percent);
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.start();
    }

    protected CharSequence formatRemaining(int maxValue, int currentValue) {
        // 剩余量
        String amount = String.valueOf(Math.abs(maxValue - currentValue));
        // 数字部分放大, 单位保持原大小
        SpannableStringBuilder text = new SpannableStringBuilder(amount);
        int amountLength = text.length();
        text.append(" 千卡");
        // Only the digits are scaled 3x: for max 2000 and current 1500 the text is "500 千卡" with
        // "500" enlarged.
        text.setSpan(new RelativeSizeSpan(3f), 0, amountLength, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public void setProgress(int maxValue, int currentValue) {
        // Resets before storing the values, so an early return still leaves both rings at 0 and
        // both texts unchanged.
        resetProgress();

        max = maxValue;
        current = currentValue;
        // Returns only when both values are negative.
        if (max < 0 && currentValue < 0) {
            return;
        }

        // Equal values take the under-limit branch and fill the progress ring to 100.
        if (currentValue > maxValue) {
            animateOverLimit();
        } else {
            animateUnderLimit();
        }
        // Written after either branch for any input that passes the check above.
        belowText.setText(formatRemaining(maxValue, currentValue));
    }

    public CirclePercentLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CirclePercentLayout(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void animateOverLimit() {
        // Excess share of max: current 2500 against max 2000 gives 500 * 100 / 2000 = 25. Max 0
        // gives 100.
        percent = max == 0 ? 100f : (current - max) * 100f / max;
        aboveText.setText(getStatusText(true));
        aboveText.setTextColor(ContextCompat.getColor(getContext(), R.color.red_ff4c4c));
        // In this branch the progress ring animates to a full 100, and the excess shows on
        // overView.
        progressAnimator = ObjectAnimator.ofFloat(progressView, "percentage", 0, 100f);
        progressAnimator.setDuration(ANIMATION_DURATION);
        progressAnimator.start();
        overAnimator = ObjectAnimator.ofFloat(overView, "percentage", 0, percent);
        overAnimator.setDuration(ANIMATION_DURATION);
        overAnimator.start();
    }

    public void resetProgress() {
        // Cancels running animators so they cannot write old values after both rings are zeroed.
        // It then starts 0-to-0 animators in the same fields.
        if (progressAnimator != null) progressAnimator.cancel();
        if (overAnimator != null) overAnimator.cancel();
        progressView.setPercentage(0);
        overView.setPercentage(0);
        if (progressView != null) {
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

    protected CharSequence getStatusText(boolean isOverLimit) {
        // The over-limit text pairs with the red color and the other with gray, as set by the two
        // animate methods.
        return isOverLimit ? "已超出" : "还可以摄入";
    }
}
