// Stand-in for the chart library's PieChart (not served by the registry): draws the slices of its
// one data set clockwise from the rotation angle, a hole ringed by a translucent circle, the centre
// text and, beside the pie, a legend listing each slice's colour and label. A drag turns the pie
// when rotation is on; a tap highlights the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Slices, hole, texts and legend are all drawn from the one data set, and taps and drags change
 * the shared rotation angle and highlighted index that the next draw reads. The legend always
 * stands to the right of the pie, in a column. The library instead places it by the legend's
 * alignment and orientation settings, which default to a row below the chart.
 */
public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;

    private boolean drawHole = true;

    private int holeColor = Color.WHITE;

    /**
     * Radii of the hole and the translucent circle, in percent of the pie's radius.
     */
    private float holeRadius = 50f;

    private float transparentCircleRadius = 55f;

    private int transparentCircleColor = Color.WHITE;

    private int transparentCircleAlpha = 100;

    private boolean drawCenterText = true;

    private String centerText = "";

    private int centerTextColor = Color.BLACK;

    private float centerTextSize = 12f;

    /**
     * Where the first slice starts, in degrees clockwise from three o'clock.
     */
    private float rotationAngle = 270f;

    private boolean rotationEnabled = true;

    private boolean highlightPerTap = true;

    private boolean drawEntryLabels = true;

    private float dragDecelerationFrictionCoef = 0.9f;

    private int highlightedIndex = -1;

    private final RectF circleBox = new RectF();

    private float touchStartAngle;

    private float touchDownX, touchDownY;

    private boolean rotating;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True writes each slice's value as its share of the total, in percent.
     */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawHoleEnabled(boolean drawHole) {
        this.drawHole = drawHole;
    }

    public void setHoleColor(int holeColor) {
        this.holeColor = holeColor;
    }

    public void setHoleRadius(float holeRadius) {
        this.holeRadius = holeRadius;
    }

    public void setTransparentCircleRadius(float transparentCircleRadius) {
        this.transparentCircleRadius = transparentCircleRadius;
    }

    public void setTransparentCircleColor(int transparentCircleColor) {
        this.transparentCircleColor = transparentCircleColor;
    }

    public void setTransparentCircleAlpha(int transparentCircleAlpha) {
        this.transparentCircleAlpha = transparentCircleAlpha;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    /**
     * Drawn in the hole; a "\n" starts a new line.
     */
    public void setCenterText(String centerText) {
        this.centerText = centerText;
        invalidate();
    }

    public void setCenterTextColor(int centerTextColor) {
        this.centerTextColor = centerTextColor;
    }

    /**
     * In dp.
     */
    public void setCenterTextSize(float centerTextSize) {
        this.centerTextSize = centerTextSize;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
    }

    public void setHighlightPerTapEnabled(boolean highlightPerTap) {
        this.highlightPerTap = highlightPerTap;
    }

    /**
     * Whether each slice's label is written on it.
     */
    public void setDrawEntryLabels(boolean drawEntryLabels) {
        this.drawEntryLabels = drawEntryLabels;
    }

    /**
     * Kept; the stand-in's pie stops turning when the finger lifts.
     */
    public void setDragDecelerationFrictionCoef(float dragDecelerationFrictionCoef) {
        this.dragDecelerationFrictionCoef = dragDecelerationFrictionCoef;
    }

    /**
     * Highlights the slice of the first entry given; null or an empty array clears the highlight.
     */
    public void highlightValues(Entry[] entries) {
        // The library's highlightValues takes Highlight objects and marks every one of them. This
        // stub takes entries, finds only the first through indexOf on the set's entries, and so
        // ignores the rest.
        highlightedIndex = entries == null || entries.length == 0 ? -1
                : data.getDataSet().getEntries().indexOf(entries[0]);
        invalidate();
    }

    private float getTotal(List<PieEntry> entries) {
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getY();
        }
        return total;
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        Legend legend = getLegend();
        float legendWidth = legend.isEnabled() ? measureLegend(entries) : 0f;
        float pieWidth = legend.isDrawInsideEnabled() ? content.width() : content.width() - legendWidth;
        float shift = dp(set.getSelectionShift());
        float radius = Math.min(pieWidth, content.height()) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        float cx = content.left + pieWidth / 2f;
        float cy = content.centerY();
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = getTotal(entries);
        if (total > 0) {
            drawSlices(canvas, set, total, radius);
        }
        if (drawHole) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
            if (drawCenterText && !TextUtils.isEmpty(centerText)) {
                drawCenterText(canvas, cx, cy);
            }
        }
        if (total > 0) {
            drawSliceTexts(canvas, set, total, radius);
        }
        if (legend.isEnabled()) {
            drawLegend(canvas, entries, set, content.right - legendWidth, content.top + dp(legend.getYOffset()));
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float total, float radius) {
        List<PieEntry> entries = set.getEntries();
        float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f * phaseY;
            if (sweep > 0) {
                paint.setColor(set.getColor(i));
                // a lone slice is a whole circle and needs no gap
                float gap = sweep > space && sweep < 360f ? space : 0f;
                canvas.save();
                // The highlighted slice is moved outward along its middle angle by the selection
                // shift, keeping its size. The library instead draws a highlighted slice with its
                // radius grown by that shift.
                if (i == highlightedIndex) {
                    double middle = Math.toRadians(angle + sweep / 2f);
                    float shift = dp(set.getSelectionShift());
                    canvas.translate((float) Math.cos(middle) * shift, (float) Math.sin(middle) * shift);
                }
                canvas.drawArc(circleBox, angle + gap / 2f, sweep - gap, true, paint);
                canvas.restore();
            }
            angle += sweep;
        }
    }

    /**
     * Values, labels and icons go on the middle of each slice, between the hole and the rim.
     */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float total, float radius) {
        List<PieEntry> entries = set.getEntries();
        float textRadius = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = entry.getY() / total * 360f * phaseY;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = circleBox.centerX() + (float) Math.cos(middle) * textRadius;
            float y = circleBox.centerY() + (float) Math.sin(middle) * textRadius;
            angle += sweep;
            if (sweep <= 0) {
                continue;
            }
            setTextPaint(data.getValueTextColor(), data.getValueTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? entry.getY() / total * 100f : entry.getY();
                canvas.drawText(formatValue(value, entry, 0), x, y, paint);
            }
            if (drawEntryLabels && !TextUtils.isEmpty(entry.getLabel())) {
                canvas.drawText(entry.getLabel(), x, y + paint.getFontSpacing(), paint);
            }
            Drawable icon = entry.getIcon();
            if (set.isDrawIconsEnabled() && icon != null) {
                int half = (int) dp(8);
                icon.setBounds((int) x - half, (int) y - 3 * half, (int) x + half, (int) y - half);
                icon.draw(canvas);
            }
        }
    }

    private void drawCenterText(Canvas canvas, float cx, float cy) {
        setTextPaint(centerTextColor, centerTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = centerText.split("\n");
        float lineHeight = paint.getFontSpacing();
        float y = cy - lineHeight * lines.length / 2f - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineHeight;
        }
    }

    private float legendEntryHeight() {
        Legend legend = getLegend();
        setTextPaint(legend.getTextColor(), legend.getTextSize());
        return Math.max(dp(legend.getFormSize()), paint.getFontSpacing()) + dp(legend.getYEntrySpace());
    }

    /**
     * The legend's width: the square, the space and the longest label.
     */
    private float measureLegend(List<PieEntry> entries) {
        Legend legend = getLegend();
        setTextPaint(legend.getTextColor(), legend.getTextSize());
        float labelWidth = 0f;
        for (PieEntry entry : entries) {
            if (!TextUtils.isEmpty(entry.getLabel())) {
                labelWidth = Math.max(labelWidth, paint.measureText(entry.getLabel()));
            }
        }
        return labelWidth == 0f ? 0f : dp(legend.getFormSize()) + dp(legend.getXEntrySpace()) + labelWidth;
    }

    private void drawLegend(Canvas canvas, List<PieEntry> entries, PieDataSet set, float left, float top) {
        Legend legend = getLegend();
        float form = dp(legend.getFormSize());
        float entryHeight = legendEntryHeight();
        float y = top;
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel();
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, y + (entryHeight - form) / 2f, left + form, y + (entryHeight + form) / 2f, paint);
            paint.setColor(legend.getTextColor());
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(label, left + form + dp(legend.getXEntrySpace()),
                    y + entryHeight / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
            y += entryHeight;
        }
    }

    /**
     * Angle of a point around the pie's centre, 0 to 360 degrees clockwise from three o'clock.
     */
    private float angleOf(float x, float y) {
        float angle = (float) Math.toDegrees(Math.atan2(y - circleBox.centerY(), x - circleBox.centerX()));
        return angle < 0 ? angle + 360f : angle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled() || data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                touchStartAngle = angleOf(touchDownX, touchDownY) - rotationAngle;
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (rotating || Math.hypot(event.getX() - touchDownX, event.getY() - touchDownY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    rotating = true;
                    rotationAngle = angleOf(event.getX(), event.getY()) - touchStartAngle;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating && highlightPerTap) {
                    highlightSliceAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A tap on a slice highlights it, a second tap on it or a tap off the pie clears the highlight.
     */
    private void highlightSliceAt(float x, float y) {
        PieDataSet set = data.getDataSet();
        float distance = (float) Math.hypot(x - circleBox.centerX(), y - circleBox.centerY());
        float radius = circleBox.width() / 2f;
        int index = -1;
        float total = getTotal(set.getEntries());
        if (set.isHighlightEnabled() && total > 0 && distance <= radius && (!drawHole || distance >= radius * holeRadius / 100f)) {
            float angle = ((angleOf(x, y) - rotationAngle) % 360f + 360f) % 360f;
            float end = 0f;
            for (int i = 0; i < set.getEntries().size() && index < 0; i++) {
                end += set.getEntries().get(i).getY() / total * 360f;
                if (angle < end) {
                    index = i;
                }
            }
        }
        highlightedIndex = index == highlightedIndex ? -1 : index;
        invalidate();
    }
}
