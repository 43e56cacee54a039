/*
 * Models a package food that is built either directly from values or from server JSON with
 * defaults. Afterwards only weight and totalCalories can change, through their setters. Setting
 * the weight does not recompute totalCalories, so a caller changing one must set the other to keep
 * them matching.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.concrete.base.set.FoodLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A package food: calories per 100 g, the weight eaten (a package by default) and its calories,
 * and the nutrients per 100 g (mainNutritionList, under the "nutritionList" key the package is
 * saved with). The detail screen changes weight and totalCalories as the user edits the weight.
 */
public class PackFoodDetail {
    private String id;
    private String name;
    private FoodLevel level;
    private double calories;
    private String img;
    private String nutritionImg;
    private int weight;
    private double totalCalories;
    private List<PackNutrition> mainNutritionList;

    /**
     * Stores the given list without a copy, so later changes by the caller show through
     * getMainNutritionList. Nothing here replaces a null with an empty list as the JSON path does.
     */
    public PackFoodDetail(String id, String name, FoodLevel level, double calories, String img, String nutritionImg,
                          int weight, double totalCalories, List<PackNutrition> mainNutritionList) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.calories = calories;
        this.img = img;
        this.nutritionImg = nutritionImg;
        this.weight = weight;
        this.totalCalories = totalCalories;
        this.mainNutritionList = mainNutritionList;
    }

    /**
     * Missing text becomes "", missing numbers 0, a missing "nutritionList" an empty list.
     */
    public PackFoodDetail(JSONObject jsonObject) throws JSONException {
        id = jsonObject.optString("id", "");
        name = jsonObject.optString("name", "");
        // optString with no default returns "" for a missing key, so FoodLevel.fromString receives
        // "" rather than null here.
        level = FoodLevel.fromString(jsonObject.optString("level"));
        calories = jsonObject.optDouble("calories", 0);
        img = jsonObject.optString("img", "");
        nutritionImg = jsonObject.optString("nutritionImg", "");
        // optInt truncates a decimal weight, so 250.6 is stored as 250.
        weight = jsonObject.optInt("weight", 0);
        // Taken as sent, not worked out from calories and weight.
        totalCalories = jsonObject.optDouble("totalCalories", 0);

        mainNutritionList = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("nutritionList");
        // getJSONObject throws JSONException for a non-object entry, so one malformed nutrient
        // fails the whole constructor instead of being skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            mainNutritionList.add(new PackNutrition(array.getJSONObject(i)));
        }
    }

    public double getCalories() {
        return calories;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public FoodLevel getLevel() {
        return level;
    }

    public List<PackNutrition> getMainNutritionList() {
        return mainNutritionList;
    }

    public String getName() {
        return name;
    }

    public String getNutritionImg() {
        return nutritionImg;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * Only stores the total; nothing checks it against weight or calories.
     */
    public void setTotalCalories(double totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
