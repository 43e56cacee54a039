/*
 * Top-level result for plan selection: a bmi value, a list of categories and an optional private
 * category, each category built by PlanChoiceClassify.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlanChoiceClassifyData {
    private double bmi;
    private ArrayList<PlanChoiceClassify> classifyList;
    private PlanChoiceClassify privateClassify;

    public PlanChoiceClassifyData(JSONObject jsonObject) {
        bmi = jsonObject.optDouble("bmi", 0.0);

        JSONArray array = jsonObject.optJSONArray("classifyList");

        // classifyList is always created, so a missing or empty array gives an empty list, unlike
        // the plan list inside PlanChoiceClassify.
        classifyList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); ++i) {
                classifyList.add(new PlanChoiceClassify(array.optJSONObject(i)));
            }
        }

        JSONObject object = jsonObject.optJSONObject("privateClassify");

        // privateClassify stays null when the key is absent.
        if (object != null) {
            privateClassify = new PlanChoiceClassify(object);
        }
    }

    public double getBmi() {
        return bmi;
    }

    public ArrayList<PlanChoiceClassify> getClassifyList() {
        return classifyList;
    }

    public PlanChoiceClassify getPrivateClassify() {
        return privateClassify;
    }
}
