// Stand-in for the LoopView wheel widget (not served by the registry): a vertical wheel of text
// items whose middle row is the selected item. A drag turns it a row at a time and the release
// settles on the nearest row; by default it wraps round from the last item to the first.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {

    private static final int CENTER_TEXT_COLOR = 0xFF313131;

    private static final int OUTER_TEXT_COLOR = 0xFFAFAFAF;

    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<String> items = new ArrayList<>();

    private boolean loop = true;

    private int visibleCount = 7;

    private int initPosition;

    private int selectedIndex;

    /**
     * How far the wheel has been dragged past the selected row, in pixels; positive moves on
     * towards later items.
     */
    private float offset;

    private float lastTouchY;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    /**
     * Stops the wheel wrapping round, so it ends at its first and last items.
     */
    public void setNotLoop() {
        loop = false;
        invalidate();
    }

    /**
     * Shows items and selects the init position.
     */
    public void setItems(List<String> items) {
        this.items = items;
        selectedIndex = clamp(initPosition);
        offset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * In sp.
     */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /**
     * Rows shown at once; an even count gets one more row so the selected row is in the middle.
     */
    public void setItemsVisibleCount(int count) {
        visibleCount = count % 2 == 0 ? count + 1 : count;
        requestLayout();
        invalidate();
    }

    /**
     * The position selected whenever items are set; it is selected now as well.
     */
    public void setInitPosition(int position) {
        initPosition = position;
        setCurrentPosition(position);
    }

    public void setCurrentPosition(int position) {
        selectedIndex = clamp(position);
        offset = 0;
        invalidate();
    }

    /**
     * Index of the item in the middle row.
     */
    public int getSelectedItem() {
        return selectedIndex;
    }

    private int clamp(int position) {
        return items.isEmpty() ? 0 : Math.max(0, Math.min(position, items.size() - 1));
    }

    private float getRowHeight() {
        return paint.getFontSpacing() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (getRowHeight() * visibleCount) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getRowHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;

        paint.setColor(DIVIDER_COLOR);
        canvas.drawLine(0, centerY - rowHeight / 2f, getWidth(), centerY - rowHeight / 2f, paint);
        canvas.drawLine(0, centerY + rowHeight / 2f, getWidth(), centerY + rowHeight / 2f, paint);
        if (items.isEmpty()) {
            return;
        }

        int half = visibleCount / 2 + 1;
        for (int row = -half; row <= half; row++) {
            int index = selectedIndex + row;
            if (loop) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + row * rowHeight - offset;
            paint.setColor(Math.abs(y - centerY) < rowHeight / 2f ? CENTER_TEXT_COLOR : OUTER_TEXT_COLOR);
            canvas.drawText(items.get(index), centerX, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float rowHeight = getRowHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += lastTouchY - event.getY();
                lastTouchY = event.getY();
                // whole rows dragged past move the selection on
                while (offset >= rowHeight / 2f && (loop || selectedIndex < items.size() - 1)) {
                    selectedIndex = (selectedIndex + 1) % items.size();
                    offset -= rowHeight;
                }
                while (offset <= -rowHeight / 2f && (loop || selectedIndex > 0)) {
                    selectedIndex = (selectedIndex - 1 + items.size()) % items.size();
                    offset += rowHeight;
                }
                if (!loop) {
                    // the ends do not move past the middle row
                    if (selectedIndex == items.size() - 1) {
                        offset = Math.min(offset, 0f);
                    }
                    if (selectedIndex == 0) {
                        offset = Math.max(offset, 0f);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
