package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * One ingredient of a recipe, with the goods it can be bought as.
 */
public class CookBookFood {
    /**
     * Where the ingredient's goods are sold, compared by name with getGoodsIdType().
     */
    public enum GoodsType {
        TAO_BAO,
        WX_MINI
    }

    private String name;
    private String weight;
    private String unit;
    private String goodsIdType;
    private String goodsId;
    private String pid;
    private String url;

    /**
     * The weight is kept as text; "" means the ingredient has no amount to show.
     */
    public CookBookFood(JSONObject json) {
        name = json.optString("name", "");
        weight = json.optString("weight", "");
        unit = json.optString("unit", "");
        goodsIdType = json.optString("goodsIdType", "");
        goodsId = json.optString("goodsId", "");
        pid = json.optString("pid", "");
        url = json.optString("url", "");
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsIdType() {
        return goodsIdType;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getUnit() {
        return unit;
    }

    public String getUrl() {
        return url;
    }

    public String getWeight() {
        return weight;
    }
}
