/*
 * Sets up a demo pie chart with MPAndroidChart: initContent styles the chart and legend, then
 * populateChart fills it with random slices.
 */
package com.fenbevia.jsq.concrete.test;

import android.graphics.Color;
import android.os.Bundle;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@InitTitle
public class TestActivity extends LoadingActivity {
    private PieChart pieChart;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.test_layout);

        pieChart = (PieChart)findViewById(R.id.pie_view);

        // Slices are drawn in proportion to their share of the total rather than their raw values.
        pieChart.setUsePercentValues(true);

        Description description = pieChart.getDescription();
        description.setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawCenterText(false);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the chart radius; at 58 and 61 a thin 3 percent
        // translucent ring is left around the white hole.
        pieChart.setHoleRadius(58f);
        pieChart.setTransparentCircleRadius(61f);

        // This call overrides the false set above, so center text drawing ends up enabled, though
        // no center text is set.
        pieChart.setDrawCenterText(true);

        pieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        // The slices sweep in over 1400 ms with ease-in-out.
        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        // The legend sits vertically at the top right, outside the chart area, and is the only
        // place labels show because entry labels are turned off below.
        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setTextSize(13f);
        l.setFormSize(13f);

        // entry label styling
        pieChart.setDrawEntryLabels(false);

        // Draws five slices with a range of 100, so each value falls in [20, 120).
        populateChart(5, 100);

    }

    /**
     * Each value is random in [range/5, range + range/5); labels are i cubed plus "% ", giving "0%
     * ", "1% ", "8% ", "27% ", "64% " for five entries, unrelated to the values.
     */
    private void populateChart(int count, float range){
        ArrayList<PieEntry> pieEntries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String label = String.valueOf(i * i * i) + "% ";
            PieEntry entry = new PieEntry((float)(Math.random() * range + range / 5), label, null);
            pieEntries.add(entry);
        }

        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");
        pieDataSet.setDrawIcons(false);
        // With icons and values hidden, the value formatter, text size and color set below do not
        // appear on the slices.
        pieDataSet.setDrawValues(false);
        pieDataSet.setSliceSpace(1f);
        pieDataSet.setSelectionShift(5f);
        List<Integer> colors = new ArrayList<>();
        colors.add(Color.BLUE);
        colors.add(Color.RED);
        colors.add(Color.GREEN);
        colors.add(Color.GRAY);
        // Only four colors are given, and the library cycles them by index, so a fifth slice is
        // blue again.
        pieDataSet.setColors(colors);

        PieData data = new PieData(pieDataSet);
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        data.setValueFormatter(new PercentFormatter(decimalFormat));
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        pieChart.setData(data);

        // Clears any tapped highlight before the redraw triggered by invalidate.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }
}
