package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;

/**
 * What a meal share picture shows: the meal photo, the foods eaten (foodName), the calories
 * (eatenNum), the date text and the meal. It travels in Bundles and Intents.
 */
public class ShareBundle2 implements Serializable {
    private static final long serialVersionUID = 1L;
    private String imgPath;
    private String foodName;
    private String eatenNum;
    private String date;
    private MealType type;

    public ShareBundle2(String imgPath, String foodName, String eatenNum, String date, MealType type) {
        this.imgPath = imgPath;
        this.foodName = foodName;
        this.eatenNum = eatenNum;
        this.date = date;
        this.type = type;
    }

    public String getDate() {
        return date;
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

    public MealType getType() {
        return type;
    }
}
