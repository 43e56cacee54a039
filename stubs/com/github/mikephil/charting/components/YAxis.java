// Stand-in for the chart library's YAxis (not served by the registry): a vertical axis of a
// LineChart, on the left or the right.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
