/*
 * Reads one eaten-food record from JSON: the date, name, type, eaten calories and weight, the AI
 * and quantitative flags, and the meal-plan source from "from".
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;
import org.threeten.bp.LocalDate;

public class MealFood {
    private String uuid;
    private LocalDate date;
    private String foodName;
    private String type;
    private boolean yateDish;
    private MealPlanType mealPlanType;

    private double totalCalories;
    private double totalWeight;
    /**
     * Values for ai. The initializer sets NONE_AI_MODE, and the constructor's default of 0 matches
     * it when "ai" is absent.
     */
    public static final int NONE_AI_MODE=0;
    public static final int AI_MODE=1;

    private int ai=NONE_AI_MODE;
    private  boolean quantitative;

    public MealFood(JSONObject jsonObject) {
        super();

        try {
            // LocalDate.parse here uses the ISO year-month-day format; empty or malformed text
            // falls back to today through the catch.
            date = LocalDate.parse(jsonObject.optString("date", ""));
        } catch (RuntimeException e) {
            date = LocalDate.now();
        }
        foodName = jsonObject.optString("foodName", "");
        // Calories and weight come from the "ate" keys and default to 0.
        totalCalories = jsonObject.optDouble("ateCalories", 0);
        totalWeight = jsonObject.optDouble("ateWeight", 0);
        type = jsonObject.optString("type", "");
        uuid = jsonObject.optString("uuid", "");
        yateDish = jsonObject.optBoolean("yateDish", false);

        ai = jsonObject.optInt("ai",0);
        // optBoolean without a default yields false when "quantitative" is absent.
        quantitative = jsonObject.optBoolean("quantitative");
        mealPlanType = MealPlanType.getMealType(jsonObject.optString("from", ""));
    }

    public int getAi() {
        return ai;
    }

    public LocalDate getDate() {
        return date;
    }

    public String getFoodName() {
        return foodName;
    }

    public MealPlanType getMealPlanType()
    {
        return mealPlanType;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public double getTotalWeight() {
        return totalWeight;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isQuantitative() {
        return quantitative;
    }

    public boolean isYateDish() {
        return yateDish;
    }
}
