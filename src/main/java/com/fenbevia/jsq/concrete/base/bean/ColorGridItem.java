/*
 * Pairs a numeric value from "v" with a GridColor parsed from "c". A missing "c" falls back to Z's
 * string form passed through GridColor.fromString, and a missing "v" falls back to 0.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.concrete.base.set.GridColor;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorGridItem {
    private double value;
    private GridColor gridColor;

    public ColorGridItem(JSONObject json) throws JSONException {
        value = json.optDouble("v", 0);
        gridColor = GridColor.fromString(json.optString("c", GridColor.Z.toString()));
    }

    public GridColor getGridColor() {
        return gridColor;
    }

    public double getValue() {
        return value;
    }
}
