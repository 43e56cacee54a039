/*
 * Reads one nutrient's weekly progress from JSON, each field through an opt call with a default. A
 * missing name or unit becomes "" and a missing number becomes 0, so a missing max gives a range
 * of 0 to 0.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A nutrient's weekly total with the suggested range (min to max), in unit.
 */
public class WeeklyProgress {
    private String name;
    private int current;
    private int min;
    private int max;
    private String unit;

    public WeeklyProgress(JSONObject json) {
        name = json.optString("name", "");
        current = json.optInt("current", 0);
        min = json.optInt("min", 0);
        max = json.optInt("max", 0);
        unit = json.optString("unit", "");
    }

    public int getCurrent() {
        return current;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }
}
