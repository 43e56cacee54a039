// Stand-in for the chart library's LineDataSet (not served by the registry): the entries of one
// line with its line, fill and circle settings. Sizes are in dp.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    private float lineWidth = 1f;

    private boolean drawFilled;

    private Integer fillColor;

    private int fillAlpha = 85;

    private boolean drawCircles = true;

    private float circleRadius = 4f;

    private Integer circleColor;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Without a fill colour of its own the area takes the line's colour.
     */
    public int getFillColor() {
        return fillColor != null ? fillColor : getColor(0);
    }

    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    /**
     * Without a circle colour of its own a circle takes the line's colour.
     */
    public int getCircleColor() {
        return circleColor != null ? circleColor : getColor(0);
    }
}
