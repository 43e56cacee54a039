/*
 * Reads a pack preview from JSON: calorie figures as BigDecimal, energy in kj, two weights, a
 * FoodLevel from the level text, and a Nutrient list built from nutritionList.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.concrete.base.set.FoodLevel;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackPreviewDetail {
    private BigDecimal calories;
    private int kj;
    private FoodLevel foodLevel;
    private BigDecimal totalCalories;
    private int weight;
    private int unitWeight;
    private ArrayList<Nutrient> nutrients;

    public PackPreviewDetail(JSONObject jsonObject) throws JSONException {
        // optDouble with no fallback yields NaN for a missing or non-numeric value, and new
        // BigDecimal(NaN) throws NumberFormatException, so calories and totalCalories must be
        // numeric. BigDecimal(double) also keeps the exact binary value: 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625.
        calories = new BigDecimal(jsonObject.optDouble("calories"));
        kj = jsonObject.optInt("kj");
        foodLevel = FoodLevel.fromString(jsonObject.optString("level"));
        totalCalories = new BigDecimal(jsonObject.optDouble("totalCalories"));
        weight = jsonObject.optInt("weight");
        unitWeight = jsonObject.optInt("unitWeight");

        // nutritionList must be present and each of its elements must be an object; getJSONObject
        // throws JSONException otherwise.
        JSONArray nutrientArray = jsonObject.optJSONArray("nutritionList");
        nutrients = new ArrayList<>();
        for (int i = 0; i < nutrientArray.length(); ++i) {
            nutrients.add(new Nutrient(nutrientArray.getJSONObject(i)));
        }
    }

    public BigDecimal getCalories() {
        return calories;
    }

    public FoodLevel getFoodLevel() {
        return foodLevel;
    }

    public int getKj() {
        return kj;
    }

    public ArrayList<Nutrient> getNutrients() {
        return nutrients;
    }

    public BigDecimal getTotalCalories() {
        return totalCalories;
    }

    public int getUnitWeight() {
        return unitWeight;
    }

    public int getWeight() {
        return weight;
    }
}
