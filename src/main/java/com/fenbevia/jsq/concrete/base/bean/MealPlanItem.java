package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The foods of one meal in a meal plan. The list is changed in place by the plan screens.
 */
public class MealPlanItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private MealType mealType;
    private List<PlanSubItem> list;

    public MealPlanItem(MealType mealType, List<PlanSubItem> list) {
        this.mealType = mealType;
        this.list = list;
    }

    public List<PlanSubItem> getList() {
        return list;
    }

    public MealType getMealType() {
        return mealType;
    }
}
