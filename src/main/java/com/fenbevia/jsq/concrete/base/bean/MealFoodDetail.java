package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recorded meal food: the food's detail plus what was saved with it, read back under the keys
 * it was saved with ("type", "percentage", "ateWeight", "msUnitId", "quantity", "foodUuid").
 * uuid is the record's own id. For a package food, the nutrition photo and the nutrients per
 * 100 g come too.
 */
public class MealFoodDetail extends DetectedFoodDetail {
    private String uuid;
    private String foodUUID;
    private MealType mealType;
    private String thumbnail;
    private int percent;
    private double weight;
    private int unitId;
    private int quantity;
    private String nutritionImg;
    private List<PackNutrition> mainNutritionList;

    public MealFoodDetail(JSONObject json) {
        super(json);
        uuid = json.optString("uuid", "");
        foodUUID = json.optString("foodUuid", "");
        mealType = MealType.getMealType(json.optString("type", ""));
        thumbnail = json.optString("thumbnail", "");
        // A whole portion when absent, so the weight can be scaled back by it.
        percent = json.optInt("percentage", 100);
        weight = json.optDouble("ateWeight", 0);
        unitId = json.optInt("msUnitId", 0);
        quantity = json.optInt("quantity", 0);
        nutritionImg = json.optString("nutritionImg", "");
        mainNutritionList = new ArrayList<>();
        JSONArray array = json.optJSONArray("nutritionList");
        for (int i = 0; array != null && i < array.length(); i++) {
            mainNutritionList.add(new PackNutrition(array.optJSONObject(i)));
        }
    }

    public String getFoodUUID() {
        return foodUUID;
    }

    public List<PackNutrition> getMainNutritionList() {
        return mainNutritionList;
    }

    public MealType getMealType() {
        return mealType;
    }

    public String getNutritionImg() {
        return nutritionImg;
    }

    public int getPercent() {
        return percent;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getUnitId() {
        return unitId;
    }

    public String getUuid() {
        return uuid;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
