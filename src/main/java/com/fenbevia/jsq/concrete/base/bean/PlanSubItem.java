/*
 * One meal-plan entry with a name, uuid, meal type, calories and weight. It is built either from
 * values or from JSON, where both numbers are rounded to two decimals, and toJsonObj writes it
 * back out. Because it is Serializable, it can also be passed whole through Java serialization.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONException;
import org.json.JSONObject;

public class PlanSubItem implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 8562934174923100970L;
    private String name;
    private String uuid;
    private BigDecimal calories;
    private MealPlanType mealPlanType;
    private BigDecimal weight;

    public PlanSubItem(BigDecimal calories, String name, MealPlanType mealPlanType, String uuid, BigDecimal weight) {
        this.calories = calories;
        this.name = name;
        this.mealPlanType = mealPlanType;
        this.uuid = uuid;
        this.weight = weight;
    }

    public BigDecimal getCalories() {
        return calories;
    }

    public MealPlanType getMealPlanType() {
        return mealPlanType;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public JSONObject toJsonObj() throws JSONException {
        JSONObject object = new JSONObject();
        // Calories are written as a double, while weight is put as the BigDecimal itself; the type
        // goes out through MealPlanType.toString.
        object.put("calories", calories.doubleValue());
        object.put("type", mealPlanType.toString());
        object.put("uuid", uuid);
        object.put("weight", weight);
        return object;
    }

    public PlanSubItem(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        mealPlanType = MealPlanType.getMealType(jsonObject.optString("type", ""));
        uuid = jsonObject.optString("uuid", "");
        try {
            // Numbers are read as text, parsed by BigDecimal and rounded half-up to two places, so
            // 12.345 becomes 12.35. Text that is not a number throws NumberFormatException, which
            // is caught here to give 0 with scale 0.
            calories = new BigDecimal(jsonObject.optString("calories", "0"));
            calories = calories.setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            calories = new BigDecimal(0);
        }

        try {
            weight = new BigDecimal(jsonObject.optString("weight", "0"));
            weight = weight.setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            weight = new BigDecimal(0);
        }
    }
}
