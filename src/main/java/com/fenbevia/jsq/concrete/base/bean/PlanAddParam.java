/*
 * Holds one food chosen for a meal plan as a Serializable value, so it can ride in an Intent extra
 * and be read back whole by the receiving screen. The constructor sets every field once, and the
 * class has no setters.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.math.BigDecimal;

import org.threeten.bp.LocalDate;

/**
 * A food picked for a meal plan, handed back to the plan screen as the "param" result extra.
 */
public class PlanAddParam implements Serializable {
    /**
     * Fixed at 1, so a serialized copy still loads after compatible field changes; changing it
     * makes older serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;
    private MealPlanType mealPlanType;
    private String foodName;
    private String foodId;
    /**
     * The weight is a whole int, while totalCalories keeps its decimals as a BigDecimal.
     */
    private int weight;
    private BigDecimal totalCalories;
    private LocalDate date;
    private MealType type;

    public PlanAddParam(MealPlanType mealPlanType, String foodName, String foodId, int weight,
                        BigDecimal totalCalories, LocalDate date, MealType type) {
        this.mealPlanType = mealPlanType;
        this.foodName = foodName;
        this.foodId = foodId;
        this.weight = weight;
        this.totalCalories = totalCalories;
        this.date = date;
        this.type = type;
    }

    public String getFoodId() {
        return foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public MealPlanType getMealPlanType() {
        return mealPlanType;
    }

    public BigDecimal getTotalCalories() {
        return totalCalories;
    }

    public MealType getType() {
        return type;
    }

    public int getWeight() {
        return weight;
    }
}
