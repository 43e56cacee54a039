/*
 * Holds one detection record from JSON: a detection id, three image references (img, originImg,
 * thumbnail), the matched food's uuid and name, a FoodLevel and calories. Every string key falls
 * back to an empty string and calories fall back to 0.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.concrete.base.set.FoodLevel;

import org.json.JSONObject;

public class MealRecord {
    private String detectId;
    private String img;
    private String originImg;
    private String thumbnail;
    private String foodUuid;
    private String foodName;
    private FoodLevel foodLevel;
    private double calories;

    public MealRecord(JSONObject jsonObject) {
        detectId = jsonObject.optString("detectId", "");
        img = jsonObject.optString("img", "");
        originImg = jsonObject.optString("originImg", "");
        thumbnail = jsonObject.optString("thumbnail", "");
        foodUuid = jsonObject.optString("foodUuid", "");
        foodName = jsonObject.optString("foodName", "");
        // foodLevel is whatever FoodLevel.fromString returns for the text, including the empty
        // string passed when the key is missing.
        foodLevel = FoodLevel.fromString(jsonObject.optString("foodLevel", ""));
        calories = jsonObject.optDouble("calories", 0);
    }

    public double getCalories() {
        return calories;
    }

    public String getDetectId() {
        return detectId;
    }

    public FoodLevel getFoodLevel() {
        return foodLevel;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getFoodUuid() {
        return foodUuid;
    }

    public String getImg() {
        return img;
    }

    public String getOriginImg() {
        return originImg;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
