/*
 * Shows a calorie ring, a remaining-or-exceeded figure and an eaten line, all inflated from a
 * layout that supplies an OrangeRingView and three TextViews. updateCalories stores the target and
 * eaten values. It then either animates the ring from 0 to the eaten share or switches the ring to
 * its red overflow state. Finally it writes the absolute difference as a large number with a small
 * unit, plus the eaten text. The ring's percentage is driven by ObjectAnimator through the
 * property name, so OrangeRingView.setPercentage must stay reachable by reflection.
 */
package com.fenbevia.jsq.widget.orange;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;

import java.util.Locale;

public class OrangeCircleGraphView extends RelativeLayout {

    private OrangeRingView ringView;
    private TextView caloriesText;
    private TextView eatenText;
    private TextView remainingText;
    private int percentage;
    private int targetCalories;
    private int eatenCalories;
    private int diffCalories;
    private ObjectAnimator ringAnimator;
    private final String eatenFormat = "已摄入%d千卡";
    public static final int ANIMATION_DURATION = 1000;
    public static final String CALORIES_FORMAT = "%d 千卡";
    public static final int LARGE_TEXT_SIZE = 32;
    public static final int SMALL_TEXT_SIZE = 16;


    public OrangeCircleGraphView(Context context) {
        super(context);

        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_orange_circle_view, this);

        ringView = (OrangeRingView) findViewById(R.id.orangeRing);
        eatenText = (TextView) findViewById(R.id.tv_hasEaten);
        caloriesText = (TextView) findViewById(R.id.tv_calories);
        remainingText = (TextView) findViewById(R.id.tv_remaining);

        ringView.setPercentage(0);
    }

    private void animateRing() {
        remainingText.setText("剩余");

        // Float math, then truncation: eaten 1500 of target 2000 gives 75, and 1 of 3 gives 33.
        // Target 0 with eaten 0 yields NaN, which the int cast turns into 0.
        percentage = (int) (eatenCalories * 100f / targetCalories);
        if (ringView != null) {
            // The animator calls setPercentage on the ring by reflection. It is kept in
            // ringAnimator so showOverflow can cancel it.
            ObjectAnimator animator = ObjectAnimator.ofInt(ringView, "percentage", 0, percentage);
            animator.setDuration(ANIMATION_DURATION);
            animator.start();
            ringAnimator = animator;
        }
    }

    public OrangeCircleGraphView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public OrangeCircleGraphView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public void updateCalories(int targetCal, int eatenCal) {
        // Returns only when both values are negative; a single negative value still updates the
        // view.
        if (targetCal < 0 && eatenCal < 0) {
            return;
        }

        targetCalories = targetCal;
        eatenCalories = eatenCal;

        // Equal values take the ring branch and animate to exactly 100.
        if (eatenCal > targetCal) {
            showOverflow();
        } else {
            animateRing();
        }

        diffCalories = Math.abs(targetCal - eatenCal);
        // 计算整数部分位数
        int integerPosition = diffCalories == 0 ? 1 : (int) Math.log10(diffCalories) + 1;
        String caloriesString = String.format(Locale.CHINA, CALORIES_FORMAT, diffCalories);
        // 整数部分大字, 单位小字
        SpannableString span = new SpannableString(caloriesString);
        // Characters before integerPosition are drawn at 32dip and the rest (the space and the
        // unit) at 16dip; the true flag makes both sizes dip rather than pixels.
        span.setSpan(new AbsoluteSizeSpan(LARGE_TEXT_SIZE, true)
                , 0, integerPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.NORMAL)
                , 0, integerPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(SMALL_TEXT_SIZE, true)
                , integerPosition, caloriesString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        caloriesText.setText(span);
        eatenText.setText(String.format(Locale.CHINA, eatenFormat, eatenCal));
    }

    private void showOverflow() {
        remainingText.setText("超出");
        if (ringAnimator != null) {
            ringAnimator.cancel();
        }
        // OrangeRingView treats a negative percentage as overflow and draws a full red circle. The
        // cancel above stops a running animation from overwriting that value.
        ringView.setPercentage(-1);
    }
}
