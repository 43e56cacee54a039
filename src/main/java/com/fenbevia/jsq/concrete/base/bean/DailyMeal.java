package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One meal of a day: the foods eaten as one line of text, the calories eaten against the meal's
 * maximum, and a suggestion shown while the meal is empty.
 */
public class DailyMeal {
    private MealType mealType;
    private String foodList;
    private double totalCalories;
    private double current;
    private int max;
    private String caloriesUnit;
    private String suggest;

    public DailyMeal(JSONObject json) {
        // Unknown or missing meal types become BREAKFAST.
        mealType = MealType.getMealType(json.optString("type", ""));
        foodList = json.optString("foodList", "");
        totalCalories = json.optDouble("totalCalories", 0);
        current = json.optDouble("current", 0);
        max = json.optInt("max", 0);
        caloriesUnit = json.optString("caloriesUnit", "");
        // Stays null when absent; the adapters test for null.
        suggest = json.has("suggest") ? json.optString("suggest") : null;
    }

    public String getCaloriesUnit() {
        return caloriesUnit;
    }

    public double getCurrent() {
        return current;
    }

    public String getFoodList() {
        return foodList;
    }

    public int getMax() {
        return max;
    }

    public MealType getMealType() {
        return mealType;
    }

    public String getSuggest() {
        return suggest;
    }

    public double getTotalCalories() {
        return totalCalories;
    }
}
