/*
 * PUTs a new weight and calorie value for one plan food item to "/planCommon/food-weight" as a
 * JSON body, and parses no value from the reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改计划中食物的重量和热量
 */
@RequireLogin
public class PlanFoodWeightReq extends Put<Void> {

    public static final int requestCode = 87;

    private String foodId;
    private double weight;
    private double calories;

    /**
     * The arguments come in the order calories, food id, weight, which differs from the key order
     * in the body.
     */
    public PlanFoodWeightReq(double calories, String foodId, double weight, OnParseObserver2<? super Void> onParseObserver2) {
        super(requestCode, null, null, onParseObserver2);
        this.calories = calories;
        this.foodId = foodId;
        this.weight = weight;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        // These doubles are sent as JSON numbers; org.json rejects NaN or an infinite value with
        // JSONException.
        object.put("calories", calories);
        object.put("id", foodId);
        object.put("weight", weight);
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/planCommon/food-weight";
    }
}
