package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One day's intake against the advice, for calories and the three macros, with the day's meals.
 * Missing values are 0 and a missing "data" gives no meals.
 */
public class DailyData {
    private int cal;
    private int caloriesAdvice;
    private int carbohydrate;
    private int carbohydrateAdvice;
    private int protein;
    private int proteinAdvice;
    private int fat;
    private int fatAdvice;
    private List<DailyMeal> data;

    public DailyData(JSONObject json) {
        cal = json.optInt("cal", 0);
        caloriesAdvice = json.optInt("caloriesAdvice", 0);
        carbohydrate = json.optInt("carbohydrate", 0);
        carbohydrateAdvice = json.optInt("carbohydrateAdvice", 0);
        protein = json.optInt("protein", 0);
        proteinAdvice = json.optInt("proteinAdvice", 0);
        fat = json.optInt("fat", 0);
        fatAdvice = json.optInt("fatAdvice", 0);
        // The same "data" array DailyMealReq reads as the meal list.
        data = new ArrayList<>();
        JSONArray array = json.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            data.add(new DailyMeal(array.optJSONObject(i)));
        }
    }

    public int getCal() {
        return cal;
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public int getCarbohydrate() {
        return carbohydrate;
    }

    public int getCarbohydrateAdvice() {
        return carbohydrateAdvice;
    }

    public List<DailyMeal> getData() {
        return data;
    }

    public int getFat() {
        return fat;
    }

    public int getFatAdvice() {
        return fatAdvice;
    }

    public int getProtein() {
        return protein;
    }

    public int getProteinAdvice() {
        return proteinAdvice;
    }
}
