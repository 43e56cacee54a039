// Stand-in for the chart library's Legend (not served by the registry): the legend of a chart, a
// coloured square and a label per entry. Sizes and spaces are in dp.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP
    }

    public enum LegendHorizontalAlignment {
        RIGHT
    }

    public enum LegendOrientation {
        VERTICAL
    }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.TOP;

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.RIGHT;

    private LegendOrientation orientation = LegendOrientation.VERTICAL;

    private boolean drawInside;

    private float xEntrySpace = 6f;

    private float yEntrySpace;

    private float yOffset = 3f;

    private float formSize = 8f;

    public void setVerticalAlignment(LegendVerticalAlignment verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    /**
     * False keeps the legend beside the chart, which then shrinks to make room.
     */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    /**
     * Space between a square and its label.
     */
    public void setXEntrySpace(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /**
     * Extra space between two entries of the list.
     */
    public void setYEntrySpace(float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    /**
     * Space above the list.
     */
    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    /**
     * Side of the coloured square.
     */
    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    public float getFormSize() {
        return formSize;
    }
}
