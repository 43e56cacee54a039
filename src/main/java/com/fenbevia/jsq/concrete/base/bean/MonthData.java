package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A month of nutrition figures: the nutrients measured (name and unit, in column order) and one
 * entry per day. Missing arrays give empty lists.
 */
public class MonthData {
    private List<Nutrient> nameList;
    private List<MonthInfoDetail> contentList;

    public MonthData(JSONObject jsonObject) throws JSONException {
        JSONArray nameArray = jsonObject.optJSONArray("nameList");
        int nameSize = nameArray == null ? 0 : nameArray.length();
        nameList = new ArrayList<>(nameSize);
        for (int i = 0; i < nameSize; ++i) {
            nameList.add(new Nutrient(nameArray.getJSONObject(i)));
        }

        JSONArray contentArray = jsonObject.optJSONArray("contentList");
        int contentSize = contentArray == null ? 0 : contentArray.length();
        contentList = new ArrayList<>(contentSize);
        for (int i = 0; i < contentSize; ++i) {
            contentList.add(new MonthInfoDetail(contentArray.getJSONObject(i)));
        }
    }

    public List<MonthInfoDetail> getContentList() {
        return contentList;
    }

    public List<Nutrient> getNameList() {
        return nameList;
    }
}
