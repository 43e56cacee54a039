package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

/**
 * What is saved for one eaten food: the detected food, the eaten weight and its calories, the
 * share of a dish (percent), and the chosen unit with its count. A unit id of 0 or less means
 * no unit is chosen.
 */
public class MealPostParam {
    private DetectParam detectParam;
    private int weight;
    private int percent;
    private int unitId;
    private int count;
    private BigDecimal totalCalories = BigDecimal.ZERO;

    /**
     * Weight 100, a whole portion (100 percent), no unit and count 100, until the food's detail
     * gives the real values.
     */
    public MealPostParam(DetectParam detectParam) {
        this(detectParam, 100, 100, 0, 100);
    }

    public MealPostParam(DetectParam detectParam, int weight, int percent, int unitId, int count) {
        this.detectParam = detectParam;
        this.weight = weight;
        this.percent = percent;
        this.unitId = unitId;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public DetectParam getDetectParam() {
        return detectParam;
    }

    public int getPercent() {
        return percent;
    }

    public BigDecimal getTotalCalories() {
        return totalCalories;
    }

    public int getUnitId() {
        return unitId;
    }

    public int getWeight() {
        return weight;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setTotalCalories(BigDecimal totalCalories) {
        this.totalCalories = totalCalories;
    }

    public void setUnitId(int unitId) {
        this.unitId = unitId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
