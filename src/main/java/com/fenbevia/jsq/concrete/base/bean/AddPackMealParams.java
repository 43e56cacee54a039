/*
 * Holds one packaged-food meal entry as six values fixed in the constructor and read back through
 * getters, with no setters and no checks on the inputs.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;

import org.threeten.bp.LocalDate;

/**
 * One packaged food added to a meal: how much was eaten, on which day and at which meal.
 */
public class AddPackMealParams {
    private String foodName;
    private BigDecimal totalCalories;
    /**
     * The eaten weight is a whole number, and totalCalories is passed in alongside it rather than
     * computed from it here.
     */
    private int ateWeight;
    private LocalDate date;
    private String packageFoodId;
    private MealType type;

    public AddPackMealParams(String foodName, BigDecimal totalCalories, int ateWeight, LocalDate date,
                             String packageFoodId, MealType type) {
        this.foodName = foodName;
        this.totalCalories = totalCalories;
        this.ateWeight = ateWeight;
        this.date = date;
        this.packageFoodId = packageFoodId;
        this.type = type;
    }

    public int getAteWeight() {
        return ateWeight;
    }

    public LocalDate getDate() {
        return date;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getPackageFoodId() {
        return packageFoodId;
    }

    public BigDecimal getTotalCalories() {
        return totalCalories;
    }

    public MealType getType() {
        return type;
    }
}
