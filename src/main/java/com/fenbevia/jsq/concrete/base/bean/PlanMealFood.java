/*
 * Reads one food of a plan meal from JSON into a Serializable value, so the food can travel inside
 * a PlanMeal. Each field is read once in the constructor and only returned afterwards.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * A food of a plan meal. calId is set once the food has been recorded as eaten; cookBookId is set
 * when the food is a recipe.
 */
public class PlanMealFood implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String uuid;
    private String name;
    private String img;
    private BigDecimal weight;
    private BigDecimal calories;
    private String cookBookId;
    private String calId;

    /**
     * Missing keys give "" for text and 0.0 for weight and calories. So a food not yet eaten has
     * an empty calId, and a food that is not a recipe has an empty cookBookId, never null.
     */
    public PlanMealFood(JSONObject json) {
        id = json.optString("id", "");
        uuid = json.optString("uuid", "");
        name = json.optString("name", "");
        img = json.optString("img", "");
        weight = BigDecimal.valueOf(json.optDouble("weight", 0));
        calories = BigDecimal.valueOf(json.optDouble("calories", 0));
        cookBookId = json.optString("cookBookId", "");
        calId = json.optString("calId", "");
    }

    public String getCalId() {
        return calId;
    }

    public BigDecimal getCalories() {
        return calories;
    }

    public String getCookBookId() {
        return cookBookId;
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

    public String getUuid() {
        return uuid;
    }

    public BigDecimal getWeight() {
        return weight;
    }
}
