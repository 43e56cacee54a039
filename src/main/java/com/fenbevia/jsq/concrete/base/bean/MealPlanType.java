package com.fenbevia.jsq.concrete.base.bean;

/**
 * Where a meal or plan food comes from: the food library (SYSTEM) or a package food (PACKAGE).
 */
public enum MealPlanType {
    SYSTEM,
    PACKAGE;

    /**
     * Unknown or null names fall back to SYSTEM.
     */
    public static MealPlanType getMealType(String type) {
        try {
            return valueOf(type);
        } catch (RuntimeException e) {
            return SYSTEM;
        }
    }
}
