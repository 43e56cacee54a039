/*
 * Reads one food entry from JSON, including calories, naming data and the meal-plan source taken
 * from "from" via MealPlanType.getMealType. Calories come from "totalCalories", with "ateCalories"
 * as a second source.
 */
package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemsBean{

    private int ai;
    private String createTime;
    private String foodLevel;
    private String foodName;
    private String foodUuid;
    private String img;
    private boolean isQuantitative;
    private double scalories;
    private double totalCalories;
    private MealPlanType mealPlanType;

    private String type;
    private String uuid;
    public ItemsBean(JSONObject obj) throws JSONException {
        // No default is given, so a missing or non-numeric "scalories" is stored as NaN rather
        // than 0.
        scalories = obj.optDouble("scalories");
        ai = obj.optInt("ai", 0);
        createTime = obj.optString("createTime", "");
        foodLevel = obj.optString("foodLevel", "");
        foodName = obj.optString("foodName", "");
        foodUuid = obj.optString("foodUuid", "");
        img = obj.optString("img", "");
        totalCalories = obj.optDouble("totalCalories", 0);
        //有的菜数据包没有这个参数
        if(totalCalories<=0){
            totalCalories = obj.optDouble("ateCalories", 0);
        }
        // optBoolean without a default gives false when the key is absent.
        isQuantitative = obj.optBoolean("quantitative");
        type = obj.optString("type", "");
        uuid = obj.optString("uuid", "");
        mealPlanType = MealPlanType.getMealType(obj.optString("from", ""));
    }

    public int getAi() {
        return ai;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFoodLevel() {
        return foodLevel;
    }

    public String getFoodName() {
        return foodName;
    }

    public String getFoodUuid() {
        return foodUuid;
    }

    public String getImg() {
        return img;
    }

    public MealPlanType getMealPlanType()
    {
        return mealPlanType;
    }

    public double getScalories() {
        return scalories;
    }

    public double getTotalCalories() {
        return totalCalories;
    }

    public String getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isQuantitative() {
        return isQuantitative;
    }

}
