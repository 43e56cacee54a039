/*
 * Reads one page of hot topics, turning each object of the "list" array into a HotTopicItem in
 * array order.
 */
package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One page of hot topics ("list"); empty when absent.
 */
public class HotTopic {
    private List<HotTopicItem> list;

    public HotTopic(JSONObject json) {
        list = new ArrayList<>();
        JSONArray array = json.optJSONArray("list");
        // A missing or non-array "list" gives null, and the loop condition then stops at once.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new HotTopicItem(array.optJSONObject(i)));
        }
    }

    public List<HotTopicItem> getList() {
        return list;
    }
}
