package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

/**
 * One meal of a plan day: its foods, whether it has been clocked, and the photo it was clocked
 * with. fids holds the ids of the foods picked for clocking; it starts with every food, and the
 * list screen changes it as foods are ticked off.
 */
public class PlanMeal implements Serializable {
    private static final long serialVersionUID = 1L;
    private MealType mealType;
    private LocalDate date;
    private List<PlanMealFood> foods;
    private List<String> fids;
    private boolean ifClock;
    private String mealImg;

    /**
     * A null object gives a meal with no foods.
     */
    public PlanMeal(MealType mealType, LocalDate date, JSONObject jsonObject) {
        this.mealType = mealType;
        this.date = date;
        foods = new ArrayList<>();
        fids = new ArrayList<>();
        if (jsonObject == null) {
            mealImg = "";
            return;
        }
        ifClock = jsonObject.optBoolean("ifClock", false);
        mealImg = jsonObject.optString("mealImg", "");
        JSONArray array = jsonObject.optJSONArray("foods");
        for (int i = 0; array != null && i < array.length(); i++) {
            PlanMealFood food = new PlanMealFood(array.optJSONObject(i));
            foods.add(food);
            fids.add(food.getId());
        }
    }

    public LocalDate getDate() {
        return date;
    }

    public List<String> getFids() {
        return fids;
    }

    public List<PlanMealFood> getFoods() {
        return foods;
    }

    public String getMealImg() {
        return mealImg;
    }

    public MealType getMealType() {
        return mealType;
    }

    public boolean isIfClock() {
        return ifClock;
    }

    public void setFids(List<String> fids) {
        this.fids = fids;
    }
}
