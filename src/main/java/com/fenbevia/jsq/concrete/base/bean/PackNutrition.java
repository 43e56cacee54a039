/*
 * Holds one nutrient of a pack. It is filled either from JSON or directly through the four-value
 * constructor and the setters.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

public class PackNutrition {
    private String name;
    private double percent;
    private double weight;
    private String unit;

    public PackNutrition(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        // The JSON key percentage feeds percent and num feeds weight; missing numbers become 0.0.
        percent = jsonObject.optDouble("percentage", 0.0);
        weight = jsonObject.optDouble("num", 0.0);
        unit = jsonObject.optString("unit", "");
    }

    public String getName() {
        return name;
    }

    public double getPercent() {
        return percent;
    }

    public String getUnit() {
        return unit;
    }

    public double getWeight() {
        return weight;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Takes an int, which widens to the double field, so 12 is stored as 12.0.
     */
    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * Stores the values exactly as given, with no fallbacks for null text.
     */
    public PackNutrition(String name, double percent, double weight, String unit) {
        this.name = name;
        this.percent = percent;
        this.weight = weight;
        this.unit = unit;
    }
}
