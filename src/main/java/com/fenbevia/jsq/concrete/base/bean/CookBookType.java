package com.fenbevia.jsq.concrete.base.bean;

import java.util.Arrays;
import java.util.List;

/**
 * One recipe filter option: a meal type or a calorie range, with the text shown for it. Two
 * options are equal when their ids are.
 */
public class CookBookType {
    /**
     * The meal type ids, in the order breakfast, lunch, dinner, snack.
     */
    public static final List<String> typeList = Arrays.asList(
            MealType.BREAKFAST.name(), MealType.LUNCH.name(), MealType.DINNER.name(), MealType.SNACK.name());
    /**
     * The calorie range ids in kcal, lowest first; the last one is open-ended.
     */
    public static final List<String> calorieRangeList = Arrays.asList(
            "0-100", "100-200", "200-300", "300-400", "400-500", "500-600", "600-800", "800-");

    private String id;
    private String name;

    public CookBookType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CookBookType && (id == null ? ((CookBookType) obj).id == null : id.equals(((CookBookType) obj).id));
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
