package com.fenbevia.jsq.concrete.base.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A saved or previewed meal plan. The foods come in one array per meal, under the same keys the
 * plan is saved with ("breakFoodList", "lunchFoodList", "dinnerFoodList", "snackFoodList").
 */
public class MealPlanDetail {
    private String name;
    private String desc;
    private BigDecimal calorie;
    private List<MealPlanNutri> mealPlanNutriList;
    private List<MealPlanItem> planItemList;

    public MealPlanDetail(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        desc = jsonObject.optString("desc", "");
        calorie = BigDecimal.valueOf(jsonObject.optDouble("calorie", 0));

        mealPlanNutriList = new ArrayList<>();
        JSONArray nutriArray = jsonObject.optJSONArray("nutritionList");
        if (nutriArray != null) {
            for (int i = 0; i < nutriArray.length(); ++i) {
                mealPlanNutriList.add(new MealPlanNutri(nutriArray.optJSONObject(i)));
            }
        }

        // Meals without an array are left out, so the screens keep their own list for them.
        planItemList = new ArrayList<>(4);
        addPlanItem(MealType.BREAKFAST, jsonObject.optJSONArray("breakFoodList"));
        addPlanItem(MealType.LUNCH, jsonObject.optJSONArray("lunchFoodList"));
        addPlanItem(MealType.DINNER, jsonObject.optJSONArray("dinnerFoodList"));
        addPlanItem(MealType.SNACK, jsonObject.optJSONArray("snackFoodList"));
    }

    private void addPlanItem(MealType mealType, JSONArray foodArray) {
        if (foodArray == null) {
            return;
        }
        List<PlanSubItem> foods = new ArrayList<>(foodArray.length());
        for (int i = 0; i < foodArray.length(); ++i) {
            foods.add(new PlanSubItem(foodArray.optJSONObject(i)));
        }
        planItemList.add(new MealPlanItem(mealType, foods));
    }

    public BigDecimal getCalorie() {
        return calorie;
    }

    public String getDesc() {
        return desc;
    }

    public List<MealPlanNutri> getMealPlanNutriList() {
        return mealPlanNutriList;
    }

    public String getName() {
        return name;
    }

    public List<MealPlanItem> getPlanItemList() {
        return planItemList;
    }
}
