/*
 * Groups plan choices under one named category read from JSON, building a PlanChoice for each
 * element of planList.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanChoiceClassify {
    private String classifyName;
    private String desc;
    private ArrayList<PlanChoice> planChoices;

    public PlanChoiceClassify(JSONObject jsonObject) {
        classifyName = jsonObject.optString("classifyName", "");
        desc = jsonObject.optString("desc", "");

        JSONArray array = jsonObject.optJSONArray("planList");
        // When planList is missing or empty, planChoices stays null rather than becoming an empty
        // list, so callers of getPlanChoices must check for null.
        if (array != null && array.length() > 0) {
            planChoices = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                planChoices.add(new PlanChoice(array.optJSONObject(i)));
            }
        }
    }

    public String getClassifyName() {
        return classifyName;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<PlanChoice> getPlanChoices() {
        return planChoices;
    }
}
