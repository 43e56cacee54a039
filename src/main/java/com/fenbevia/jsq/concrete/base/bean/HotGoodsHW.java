package com.fenbevia.jsq.concrete.base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One group of hot goods: its heading, its products, and where "more" leads ("WX_MINI", "H5" or
 * "APP" with url and extra). Missing strings become "", extra and data are never null.
 */
public class HotGoodsHW {
    private String classify;
    private ArrayList<Product> data;
    private String type;
    private String url;
    private JSONObject extra;

    public HotGoodsHW(JSONObject json) {
        classify = json.optString("classify", "");
        data = new ArrayList<>();
        JSONArray array = json.optJSONArray("data");
        for (int i = 0; array != null && i < array.length(); i++) {
            data.add(new Product(array.optJSONObject(i)));
        }
        type = json.optString("type", "");
        url = json.optString("url", "");
        extra = json.optJSONObject("extra");
        if (extra == null) {
            extra = new JSONObject();
        }
    }

    public String getClassify() {
        return classify;
    }

    public ArrayList<Product> getData() {
        return data;
    }

    public JSONObject getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
