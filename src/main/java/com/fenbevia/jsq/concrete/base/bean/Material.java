package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One nutrient of a food or meal: amount (num) in its unit and share of the daily need
 * (percentage).
 */
public class Material {
    private String name;
    private double num;
    private String unit;
    private double percentage;

    public Material(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        num = jsonObject.optDouble("num", 0);
        unit = jsonObject.optString("unit", "");
        percentage = jsonObject.optDouble("percentage", 0);
    }

    public String getName() {
        return name;
    }

    public double getNum() {
        return num;
    }

    public double getPercentage() {
        return percentage;
    }

    public String getUnit() {
        return unit;
    }
}
