// Stand-in for the chart library's ChartData (not served by the registry): the data sets a chart
// shows and the style of the value texts drawn beside their entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> dataSets = new ArrayList<>();

    private IValueFormatter valueFormatter;

    private int valueTextColor = Color.BLACK;

    private float valueTextSize = 9f;

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }

    /**
     * Sets the value texts on or off for the data sets held now.
     */
    public void setDrawValues(boolean drawValues) {
        for (T set : dataSets) {
            set.setDrawValues(drawValues);
        }
    }

    public void setValueFormatter(IValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * Null when none was set; the chart then writes the plain value.
     */
    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * In dp.
     */
    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
