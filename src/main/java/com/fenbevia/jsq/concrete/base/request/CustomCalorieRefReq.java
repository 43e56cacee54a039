/*
 * Saves a user-chosen calorie target and macronutrient split. It POSTs the calorie value plus the
 * protein, fat and carbohydrate percentages as JSON to "/user/custom-recommend-nutrition", and
 * builds a CustomCalorieRef from the reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.CompositionPercent;
import com.fenbevia.jsq.concrete.base.bean.CustomCalorieRef;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：自定义热量参考
 */
@RequireLogin
public class CustomCalorieRefReq extends Post<CustomCalorieRef> {

    public static final int REQUEST_CODE = 1885;

    private int calories;
    private CompositionPercent composition;

    public CustomCalorieRefReq(int calories, CompositionPercent composition, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super CustomCalorieRef> onParseObserver) {
        super(REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.calories = calories;
        this.composition = composition;
    }

    @Override
    protected String getPath() {
        return "/user/custom-recommend-nutrition";
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        // The calorie value goes under "caloriesAdvice", and the three percentages go under the
        // keys protein, fat and carb with the suffix "AdvicePct", sent exactly as the
        // CompositionPercent getters return them. The composition must be non-null, or the first
        // getter call throws.
        params.put("caloriesAdvice", calories);
        params.put("proteinAdvicePct", composition.getProteinPercent());
        params.put("fatAdvicePct", composition.getFatPercent());
        params.put("carbAdvicePct", composition.getCarbohydratesPercent());

        return params.toString();
    }

    @Override
    protected CustomCalorieRef parseObject(JSONObject jsonBody) throws JSONException {
        // All field extraction from the reply is left to CustomCalorieRef.
        return new CustomCalorieRef(jsonBody);
    }
}
