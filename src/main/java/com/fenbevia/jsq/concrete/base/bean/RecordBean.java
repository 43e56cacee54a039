package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One day of the user's meal records: the date, the calories eaten and the foods.
 */
public class RecordBean {
    private String date;
    private int totalCalories;
    private List<ItemsBean> items;

    /**
     * A missing "items" array gives an empty list.
     */
    public RecordBean(JSONObject json) throws JSONException {
        date = json.optString("date", "");
        totalCalories = json.optInt("totalCalories", 0);
        items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ItemsBean(array.optJSONObject(i)));
        }
    }

    public String getDate() {
        return date;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public int getTotalCalories() {
        return totalCalories;
    }
}
