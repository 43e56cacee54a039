package com.fenbevia.jsq.concrete.base.bean;

/**
 * The four meals of a day. The constant name is the value sent to and read from the server.
 */
public enum MealType {
    BREAKFAST,
    LUNCH,
    DINNER,
    SNACK;

    /**
     * Unknown or null names fall back to BREAKFAST.
     */
    public static MealType getMealType(String type) {
        try {
            return valueOf(type);
        } catch (RuntimeException e) {
            return BREAKFAST;
        }
    }
}
