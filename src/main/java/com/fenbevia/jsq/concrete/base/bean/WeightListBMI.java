package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One weight record: its date, the weight in grams (thousandths of a kilogram) and the BMI.
 */
public class WeightListBMI {
    private String date;
    private int weight;
    private double bmi;

    public WeightListBMI(JSONObject json) {
        date = json.optString("date", "");
        weight = json.optInt("weight", 0);
        bmi = json.optDouble("bmi", 0);
    }

    public double getBmi() {
        return bmi;
    }

    public String getDate() {
        return date;
    }

    public int getWeight() {
        return weight;
    }
}
