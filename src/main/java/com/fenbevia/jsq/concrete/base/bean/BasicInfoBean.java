package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Everything the target setup screens collect, handed from screen to screen in Intents: the
 * target weight and body data, then the weekly target, sport level, nutrition scheme, calories
 * and the calorie reference the user settles on.
 */
public class BasicInfoBean implements Serializable {
    private BigDecimal expectWeight;
    private InfoBean infoBean;
    private int weeklyTarget;
    private int sportLevel;
    private int nutritionScheme;
    private int calorie;
    private CompositionPercent percent;
    private CalorieReference reference;

    public BasicInfoBean(BigDecimal expectWeight, InfoBean infoBean) {
        this.expectWeight = expectWeight;
        this.infoBean = infoBean;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public BigDecimal getExpectWeight() {
        return expectWeight;
    }

    public InfoBean getInfoBean() {
        return infoBean;
    }

    public int getNutritionScheme() {
        return nutritionScheme;
    }

    public void setNutritionScheme(int nutritionScheme) {
        this.nutritionScheme = nutritionScheme;
    }

    public CompositionPercent getPercent() {
        return percent;
    }

    public void setPercent(CompositionPercent percent) {
        this.percent = percent;
    }

    public CalorieReference getReference() {
        return reference;
    }

    /**
     * Takes a level picked from the recommended list or a CustomCalorieRef from the custom
     * split.
     */
    public void setReference(CalorieReference reference) {
        this.reference = reference;
    }

    public int getSportLevel() {
        return sportLevel;
    }

    public void setSportLevel(int sportLevel) {
        this.sportLevel = sportLevel;
    }

    public int getWeeklyTarget() {
        return weeklyTarget;
    }

    public void setWeeklyTarget(int weeklyTarget) {
        this.weeklyTarget = weeklyTarget;
    }
}
