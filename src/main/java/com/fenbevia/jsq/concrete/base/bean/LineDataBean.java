package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the calorie line chart: a point per day ("elements"), none when absent.
 */
public class LineDataBean {
    private List<WeekChartData> elements;

    public LineDataBean(JSONObject json) throws JSONException {
        elements = new ArrayList<>();
        JSONArray array = json.optJSONArray("elements");
        for (int i = 0; array != null && i < array.length(); i++) {
            elements.add(new WeekChartData(array.getJSONObject(i)));
        }
    }

    public List<WeekChartData> getElements() {
        return elements;
    }
}
