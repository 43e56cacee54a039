package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.concrete.base.set.FoodLevel;

import java.io.Serializable;

/**
 * What a food share picture shows: the photo, the food's name and level, its calories text, what
 * was eaten (eatenNum) and, for a dish, the weight eaten. It travels in Bundles and Intents.
 */
public class ShareBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imgPath;
    private String foodName;
    private FoodLevel level;
    private String calories;
    private String eatenNum;
    private String weight;

    public ShareBundle(String imgPath, String foodName, FoodLevel level, String calories, String eatenNum) {
        this(imgPath, foodName, level, calories, eatenNum, "");
    }

    public ShareBundle(String imgPath, String foodName, FoodLevel level, String calories, String eatenNum, String weight) {
        this.imgPath = imgPath;
        this.foodName = foodName;
        this.level = level;
        this.calories = calories;
        this.eatenNum = eatenNum;
        this.weight = weight;
    }

    public String getCalories() {
        return calories;
    }

    public String getEatenNum() {
        return eatenNum;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public FoodLevel getLevel() {
        return level;
    }

    public String getWeight() {
        return weight;
    }

    /**
     * Replaces a remote photo by the local copy it was downloaded to.
     */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
