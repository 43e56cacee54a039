/*
 * Parses a calorie reference reply: a total calorie advice, a unit, and a levelList whose entries
 * are keyed by their nameEN into CalorieReference objects. Missing fields fall back to 0, an empty
 * unit or an empty map.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.v4.util.ArrayMap;

import com.fenbevia.jsq.concrete.base.bean.CalorieReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class TotalCalorieReference {
    private int caloriesAdvice;//总的卡路里建议
    private ArrayMap<String, CalorieReference> calorieReferences;
    private String unit;

    public TotalCalorieReference(JSONObject jsonObject) {
        // A missing or non-numeric caloriesAdvice gives 0, and a missing unit gives an empty
        // string.
        this.caloriesAdvice = jsonObject.optInt("caloriesAdvice", 0);
        this.unit = jsonObject.optString("unit", "");
        JSONArray levelList = jsonObject.optJSONArray("levelList");
        // A missing levelList counts as zero entries, so the loop body never runs.
        int size = levelList == null ? 0 : levelList.length();
        // Capacity is at least 1; for example, 0 entries gives 1 and 3 entries gives 3.
        calorieReferences = new ArrayMap<>(size < 1 ? 1 : size);
        for (int i = 0; i < size; i++) {
            JSONObject object = levelList.optJSONObject(i);
            String nameEN = object.optString("nameEN", "");
            JSONObject data = object.optJSONObject("data");
            // Entries sharing a nameEN overwrite earlier ones, and entries without nameEN share
            // the empty-string key; the data object, possibly null, is passed to CalorieReference
            // as-is.
            calorieReferences.put(nameEN, new CalorieReference(data));
        }
    }

    public ArrayMap<String, CalorieReference> getCalorieReferences() {
        return calorieReferences;
    }

    public int getCaloriesAdvice() {
        return caloriesAdvice;
    }

    public String getUnit() {
        return unit;
    }
}
