/*
 * Changes how much of a food package was eaten and in which meal, with a PUT to
 * "/cal/package-food/{id}". The body carries just the eaten weight and the meal type, and the
 * response is parsed as null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ModPackFoodMealReq extends Put<Void> {

    public static final int requestCode = 0x7e3;
    private String packageId;
    /**
     * The weight is an int, so it is sent with no fractional part.
     */
    private int weight;
    private MealType mealType;

    public ModPackFoodMealReq(String mealPackId, int weight, MealType mealType, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);
        this.packageId = mealPackId;
        this.weight = weight;
        this.mealType = mealType;
    }

    @Override
    protected String getPath() {
        // The id given to the constructor as mealPackId becomes the last path segment.
        return String.format(Locale.CHINA, "/cal/package-food/%s", packageId);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("ateWeight", this.weight);
        // mealType must be non-null; its toString text is sent.
        jsonObject.put("type", mealType.toString());

        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        // The reply carries no data for callers, so the result body is always null.
        return null;
    }
}
