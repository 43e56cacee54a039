package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recommended nutrition for the user's body data: daily calories (caloriesAdvice, in unit),
 * BMI, basal metabolism (basicCal), daily energy use (tDEE), diet advice and the nutrient split of
 * each level (subItems). TargetLevelDetail adds the plan fields of the newer reply.
 */
public class TargetDetail {
    private int caloriesAdvice;
    private String unit;
    private double bmi;
    private int basicCal;
    private double tDEE;
    private String dietaryAdvice;
    private String dietaryAdviceExt;
    private List<TargetSubItem> subItems;

    /**
     * The two advice texts stay null when absent, so the screens can show their own text.
     */
    public TargetDetail(JSONObject json) {
        caloriesAdvice = json.optInt("caloriesAdvice", 0);
        unit = json.optString("unit", "");
        bmi = json.optDouble("bmi", 0);
        basicCal = json.optInt("basicCal", 0);
        tDEE = json.optDouble("tDEE", 0);
        dietaryAdvice = json.isNull("dietaryAdvice") ? null : json.optString("dietaryAdvice");
        dietaryAdviceExt = json.isNull("dietaryAdviceExt") ? null : json.optString("dietaryAdviceExt");
        subItems = new ArrayList<>();
        JSONArray array = json.optJSONArray("subItems");
        for (int i = 0; array != null && i < array.length(); i++) {
            subItems.add(new TargetSubItem(array.optJSONObject(i)));
        }
    }

    public int getBasicCal() {
        return basicCal;
    }

    public double getBmi() {
        return bmi;
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public String getDietaryAdvice() {
        return dietaryAdvice;
    }

    public String getDietaryAdviceExt() {
        return dietaryAdviceExt;
    }

    public List<TargetSubItem> getSubItems() {
        return subItems;
    }

    public double gettDEE() {
        return tDEE;
    }

    public String getUnit() {
        return unit;
    }
}
