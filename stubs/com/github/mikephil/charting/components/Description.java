// Stand-in for the chart library's Description (not served by the registry): the description
// label of a chart. The stand-in's label has no text, so nothing is drawn for it.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
