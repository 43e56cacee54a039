package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tile of the photo wall: its title (a date, or a meal name for a day's meals), the calories
 * eaten and the food photos.
 */
public class PicWall {
    private String date;
    private int cal;
    private List<ItemsBean> items;

    public PicWall(String date, int cal, List<ItemsBean> items) {
        this.date = date;
        this.cal = cal;
        this.items = items;
    }

    /**
     * A missing "items" array gives an empty list.
     */
    public PicWall(JSONObject json) throws JSONException {
        date = json.optString("date", "");
        cal = json.optInt("cal", 0);
        items = new ArrayList<>();
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new ItemsBean(array.optJSONObject(i)));
        }
    }

    public int getCal() {
        return cal;
    }

    public String getDate() {
        return date;
    }

    public List<ItemsBean> getItems() {
        return items;
    }
}
