package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * Reference for a calorie amount and split the user entered: the same advice as a recommended
 * level, plus the calories and their unit.
 */
public class CustomCalorieRef extends CalorieReference {
    private int caloriesAdvice;
    private String unit;

    public CustomCalorieRef(JSONObject json) {
        super(json);
        caloriesAdvice = json.optInt("caloriesAdvice", 0);
        unit = json.optString("unit", "");
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public String getUnit() {
        return unit;
    }
}
