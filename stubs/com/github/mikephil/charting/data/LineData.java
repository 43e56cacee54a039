// Stand-in for the chart library's LineData (not served by the registry): the lines of a
// LineChart.
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {

    public LineData() {
    }

    public LineData(LineDataSet dataSet) {
        addDataSet(dataSet);
    }
}
