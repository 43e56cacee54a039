package com.fenbevia.jsq.concrete.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A photo detection: its id, the foods found (best match first), whether the picture is a dish,
 * and the foods offered when nothing was found. Missing lists are empty.
 */
public class DetectResult implements Serializable {
    private String detectId;
    private boolean yateDish;
    private List<DetectItem> results;
    private List<DetectItem> defaultItems;

    public DetectResult(JSONObject json) {
        detectId = json.optString("detectId", "");
        yateDish = json.optBoolean("yateDish", false);
        results = getItems(json.optJSONArray("results"));
        defaultItems = getItems(json.optJSONArray("defaultItems"));
    }

    private static List<DetectItem> getItems(JSONArray array) {
        // ArrayList, so the result stays Serializable when it is put in an Intent.
        List<DetectItem> items = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(new DetectItem(array.optJSONObject(i)));
        }
        return items;
    }

    public List<DetectItem> getDefaultItems() {
        return defaultItems;
    }

    public String getDetectId() {
        return detectId;
    }

    public List<DetectItem> getResults() {
        return results;
    }

    public boolean isYateDish() {
        return yateDish;
    }
}
