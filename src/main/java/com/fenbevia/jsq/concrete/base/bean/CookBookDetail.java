/*
 * Builds a full recipe from one JSON object, all in the constructor. Scalar fields are read with
 * opt getters and default to "", 0 or false. The two ingredient arrays go through the shared
 * getFoodList helper, and the steps are copied into a list of strings. Every nutrition number
 * passes through optDouble and then BigDecimal.valueOf, so a missing key gives zero rather than
 * null. The class has no setters, and its getters return the lists built here directly.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recipe with its nutrition per serving, its ingredients (with and without calories) and its
 * steps. Missing lists are empty.
 */
public class CookBookDetail {
    private String id;
    private String uuid;
    private String name;
    private String img;
    private String desc;
    private int weight;
    private BigDecimal calories;
    private BigDecimal carb;
    private BigDecimal fat;
    private BigDecimal protein;
    private BigDecimal carbPercentage;
    private BigDecimal fatPercentage;
    private BigDecimal proteinPercentage;
    private List<CookBookFood> foodList;
    private List<CookBookFood> noCalFoodList;
    private List<String> step;
    private boolean ifCollect;
    private boolean ifVip;

    public CookBookDetail(JSONObject json) {
        id = json.optString("id", "");
        uuid = json.optString("uuid", "");
        name = json.optString("name", "");
        img = json.optString("img", "");
        desc = json.optString("desc", "");
        // optInt drops any fraction toward zero, so a weight of 250.7 from the server becomes 250.
        weight = json.optInt("weight", 0);
        // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1 instead of the long
        // binary expansion that new BigDecimal(0.1) would give.
        calories = BigDecimal.valueOf(json.optDouble("calories", 0));
        carb = BigDecimal.valueOf(json.optDouble("carb", 0));
        fat = BigDecimal.valueOf(json.optDouble("fat", 0));
        protein = BigDecimal.valueOf(json.optDouble("protein", 0));
        // Each percentage is read on its own; nothing here checks that the three add up to 100.
        carbPercentage = BigDecimal.valueOf(json.optDouble("carbPercentage", 0));
        fatPercentage = BigDecimal.valueOf(json.optDouble("fatPercentage", 0));
        proteinPercentage = BigDecimal.valueOf(json.optDouble("proteinPercentage", 0));
        // Because both lists are built by getFoodList, a missing key or a value that is not an
        // array gives an empty list, never null.
        foodList = getFoodList(json.optJSONArray("foodList"));
        noCalFoodList = getFoodList(json.optJSONArray("noCalFoodList"));
        step = new ArrayList<>();
        JSONArray stepArray = json.optJSONArray("step");
        // The steps keep their array order, so step.get(0) is the first step shown.
        for (int i = 0; stepArray != null && i < stepArray.length(); i++) {
            step.add(stepArray.optString(i));
        }
        ifCollect = json.optBoolean("ifCollect", false);
        ifVip = json.optBoolean("ifVip", false);
    }

    /**
     * Every element must be a JSON object: optJSONObject returns null for any other element, and
     * the CookBookFood constructor reads fields from whatever it is given.
     */
    private static List<CookBookFood> getFoodList(JSONArray array) {
        List<CookBookFood> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new CookBookFood(array.optJSONObject(i)));
        }
        return list;
    }

    public BigDecimal getCalories() {
        return calories;
    }

    public BigDecimal getCarb() {
        return carb;
    }

    public BigDecimal getCarbPercentage() {
        return carbPercentage;
    }

    public String getDesc() {
        return desc;
    }

    public BigDecimal getFat() {
        return fat;
    }

    public BigDecimal getFatPercentage() {
        return fatPercentage;
    }

    public List<CookBookFood> getFoodList() {
        return foodList;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public List<CookBookFood> getNoCalFoodList() {
        return noCalFoodList;
    }

    public BigDecimal getProtein() {
        return protein;
    }

    public BigDecimal getProteinPercentage() {
        return proteinPercentage;
    }

    public List<String> getStep() {
        return step;
    }

    public String getUuid() {
        return uuid;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isIfCollect() {
        return ifCollect;
    }

    public boolean isIfVip() {
        return ifVip;
    }
}
