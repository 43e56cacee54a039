/*
 * Reads a food's detail JSON once, in the constructor, into fields that are afterwards only read
 * through getters; nothing is recomputed later. Scalar keys fall back to "", 0 or false when
 * missing. The three nested arrays are turned element by element into Unit, Material and
 * NutritionPercent objects. The enum names the sale channels, while goodsIdType itself is kept as
 * a raw string and never converted here.
 */
package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.concrete.base.set.FoodLevel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A food's detail: its traffic-light level, calories per 100 g (sCalories) and for the default
 * amount, the units it can be counted in, its ingredients and nutrient shares, and the recipe or
 * goods it links to. Missing lists are empty (and mutable, since the screens add a default unit).
 */
public class DetectedFoodDetail {
    /**
     * Where the food's goods are sold, compared by name with getGoodsIdType().
     */
    public enum GoodsType {
        /**
         * The constant names are matched as text against goodsIdType, so renaming one breaks that
         * match; the "" from a missing key matches neither name.
         */
        TAO_BAO,
        WX_MINI
    }

    private String name;
    private String img;
    private FoodLevel level;
    private double sCalories;
    private double calories;
    private int defaultQuantity;
    private Unit defaultUnit;
    private List<Unit> unitList;
    private List<Material> materialList;
    private List<NutritionPercent> percents;
    private boolean quantitative;
    private boolean yateDish;
    private String cookBookId;
    private String goodsId;
    private String goodsIdType;
    private String pid;
    private String url;

    /**
     * Every key is read with an opt call, so none is required; an empty object, for example,
     * yields name "", both calorie values 0, quantitative false and three empty lists.
     */
    public DetectedFoodDetail(JSONObject json) {
        name = json.optString("name", "");
        img = json.optString("img", "");
        // Unknown or missing levels become G.
        level = FoodLevel.fromString(json.optString("level", ""));
        // sCalories and calories come from two separate keys, and neither is derived from the
        // other here, so they stay exactly as the response sent them.
        sCalories = json.optDouble("sCalories", 0);
        calories = json.optDouble("calories", 0);
        defaultQuantity = json.optInt("defaultQuantity", 0);
        // Without a default unit, unit id 0 stands for none.
        JSONObject unitObj = json.optJSONObject("defaultUnit");
        defaultUnit = unitObj == null ? new Unit() : new Unit(unitObj);
        unitList = new ArrayList<>();
        JSONArray units = json.optJSONArray("unitList");
        // The null check sits in the loop condition, so an absent or non-array "unitList" skips
        // the loop at once; the elements keep the server's order.
        for (int i = 0; units != null && i < units.length(); i++) {
            unitList.add(new Unit(units.optJSONObject(i)));
        }
        materialList = new ArrayList<>();
        JSONArray materials = json.optJSONArray("materialList");
        for (int i = 0; materials != null && i < materials.length(); i++) {
            materialList.add(new Material(materials.optJSONObject(i)));
        }
        percents = new ArrayList<>();
        JSONArray percentArray = json.optJSONArray("percents");
        for (int i = 0; percentArray != null && i < percentArray.length(); i++) {
            percents.add(new NutritionPercent(percentArray.optJSONObject(i)));
        }
        quantitative = json.optBoolean("quantitative", false);
        yateDish = json.optBoolean("yateDish", false);
        cookBookId = json.optString("cookBookId", "");
        goodsId = json.optString("goodsId", "");
        goodsIdType = json.optString("goodsIdType", "");
        pid = json.optString("pid", "");
        url = json.optString("url", "");
    }

    public double getCalories() {
        return calories;
    }

    public String getCookBookId() {
        return cookBookId;
    }

    public int getDefaultQuantity() {
        return defaultQuantity;
    }

    public Unit getDefaultUnit() {
        return defaultUnit;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsIdType() {
        return goodsIdType;
    }

    public String getImg() {
        return img;
    }

    public FoodLevel getLevel() {
        return level;
    }

    public List<Material> getMaterialList() {
        return materialList;
    }

    public String getName() {
        return name;
    }

    public List<NutritionPercent> getPercents() {
        return percents;
    }

    public String getPid() {
        return pid;
    }

    public double getsCalories() {
        return sCalories;
    }

    /**
     * This returns the live list, not a copy, so a unit a caller adds stays in this detail for
     * every later read.
     */
    public List<Unit> getUnitList() {
        return unitList;
    }

    public String getUrl() {
        return url;
    }

    public boolean isQuantitative() {
        return quantitative;
    }

    public boolean isYateDish() {
        return yateDish;
    }
}
