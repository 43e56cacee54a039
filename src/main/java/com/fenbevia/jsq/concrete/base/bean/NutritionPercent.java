package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * A main nutrient of a food: its share of the energy (percent) and its grams per 100 g (weight).
 */
public class NutritionPercent {
    private String name;
    private float percent;
    private double weight;

    public NutritionPercent(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        percent = (float) jsonObject.optDouble("percent", 0);
        weight = jsonObject.optDouble("weight", 0);
    }

    public String getName() {
        return name;
    }

    public float getPercent() {
        return percent;
    }

    public double getWeight() {
        return weight;
    }
}
