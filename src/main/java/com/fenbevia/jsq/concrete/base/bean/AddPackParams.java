/*
 * Holds a packaged food the user entered, Serializable so the whole object can be put into an
 * Intent extra. Every field except the two URL fields is set once in the constructor. The URL
 * fields start null and only get values through their setters, so any code that reads
 * getNutritionTableUrl or getPackImgUrl must run after those setters, or it gets null. The
 * nutrient amounts are BigDecimal values, which are themselves Serializable and travel with the
 * object.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A user's packaged food as entered, carried to the preview screen in an Intent. The two local
 * image paths are uploaded there and their URLs set before the food is created.
 */
public class AddPackParams implements Serializable {
    private String nutritionTablePath;
    private String packImgPath;
    /**
     * Null until setNutritionTableUrl is called, because the constructor never assigns it.
     */
    private String nutritionTableUrl;
    /**
     * Null until setPackImgUrl is called; it is paired with packImgPath the same way
     * nutritionTableUrl is paired with nutritionTablePath.
     */
    private String packImgUrl;
    private String name;
    private BigDecimal weight;
    private BigDecimal calorie;
    private BigDecimal protein;
    private BigDecimal fat;
    private BigDecimal carb;
    private String brand;
    private BigDecimal unitWeight;
    private BigDecimal sodium;
    /**
     * The getter returns this field unchanged, so a caller of getDietaryFiber must handle null
     * before doing arithmetic on it.
     */
    private BigDecimal dietaryFiber;

    /**
     * dietaryFiber is the only optional value and may be null.
     */
    public AddPackParams(String nutritionTablePath, String packImgPath, String name, BigDecimal weight,
                         BigDecimal calorie, BigDecimal protein, BigDecimal fat, BigDecimal carb, String brand,
                         BigDecimal unitWeight, BigDecimal sodium, BigDecimal dietaryFiber) {
        this.nutritionTablePath = nutritionTablePath;
        this.packImgPath = packImgPath;
        this.name = name;
        this.weight = weight;
        this.calorie = calorie;
        this.protein = protein;
        this.fat = fat;
        this.carb = carb;
        this.brand = brand;
        this.unitWeight = unitWeight;
        this.sodium = sodium;
        this.dietaryFiber = dietaryFiber;
    }

    public String getBrand() {
        return brand;
    }

    public BigDecimal getCalorie() {
        return calorie;
    }

    public BigDecimal getCarb() {
        return carb;
    }

    public BigDecimal getDietaryFiber() {
        return dietaryFiber;
    }

    public BigDecimal getFat() {
        return fat;
    }

    public String getName() {
        return name;
    }

    public String getNutritionTablePath() {
        return nutritionTablePath;
    }

    public String getNutritionTableUrl() {
        return nutritionTableUrl;
    }

    /**
     * This can be called again, and the last call wins. It doesn't change nutritionTablePath.
     */
    public void setNutritionTableUrl(String nutritionTableUrl) {
        this.nutritionTableUrl = nutritionTableUrl;
    }

    public String getPackImgPath() {
        return packImgPath;
    }

    public String getPackImgUrl() {
        return packImgUrl;
    }

    public void setPackImgUrl(String packImgUrl) {
        this.packImgUrl = packImgUrl;
    }

    public BigDecimal getProtein() {
        return protein;
    }

    public BigDecimal getSodium() {
        return sodium;
    }

    public BigDecimal getUnitWeight() {
        return unitWeight;
    }

    public BigDecimal getWeight() {
        return weight;
    }
}
