/*
 * Row of round dots that shows which of count pages is current. The constructor reads count,
 * index, spacing, dot size and two colors from XML attributes, builds one oval drawable per state
 * and lays out the dots. setCount rebuilds the dots, and setCurrentItem moves the highlight by
 * swapping the backgrounds of two dots.
 */
package com.fenbevia.jsq.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.fenbevia.jsq.R;

public class CircleIndicator extends LinearLayout {

    private int dotSize;
    private int spacing;
    private int count;
    private int currentIndex;
    private GradientDrawable normalDrawable;
    private GradientDrawable selectedDrawable;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults are 5px spacing, 16px dots and color 0.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator, defStyleAttr, 0);
        count = array.getInteger(R.styleable.CircleIndicator_ci_count, 0);
        currentIndex = array.getInteger(R.styleable.CircleIndicator_ci_index, 0);
        spacing = array.getDimensionPixelOffset(R.styleable.CircleIndicator_ci_spacing, 5);
        dotSize = array.getDimensionPixelSize(R.styleable.CircleIndicator_ci_dotSize, 16);

        // Each drawable is shared by every dot in that state, so changing it restyles all of those
        // dots at once.
        normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.OVAL);
        normalDrawable.setSize(dotSize, dotSize);
        normalDrawable.setColor(array.getColor(R.styleable.CircleIndicator_ci_unselectedColor, 0));

        selectedDrawable = new GradientDrawable();
        selectedDrawable.setShape(GradientDrawable.OVAL);
        selectedDrawable.setSize(dotSize, dotSize);
        selectedDrawable.setColor(array.getColor(R.styleable.CircleIndicator_ci_selectedColor, 0));

        array.recycle();

        buildDots();
    }

    private void buildDots() {
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < count; i++) {
            LinearLayout dot = new LinearLayout(this.getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Only dots after the first get a left margin, so spacing falls only between dots:
            // three 16-pixel dots with spacing 5 span 3*16+2*5 = 58 pixels.
            if (i != 0) layoutParams.setMargins(spacing, 0, 0, 0);
            dot.setLayoutParams(layoutParams);
            // Building always selects the first dot.
            dot.setBackgroundDrawable(i == 0 ? selectedDrawable : normalDrawable);
            addView(dot);
        }
    }

    /**
     * Resets the selection to the first dot and rebuilds all children; a count of 0 leaves no
     * dots.
     */
    public void setCount(int count) {
        this.count = count;
        this.currentIndex = 0;
        removeAllViews();
        buildDots();
    }

    /**
     * Both the stored currentIndex and position must lie in 0..count-1, because getChildAt returns
     * null outside that range.
     */
    public void setCurrentItem(int position) {
        getChildAt(currentIndex).setBackgroundDrawable(normalDrawable);
        getChildAt(position).setBackgroundDrawable(selectedDrawable);
        this.currentIndex = position;
    }
}
