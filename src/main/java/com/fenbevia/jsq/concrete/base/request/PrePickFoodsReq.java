/*
 * Loads pages of recommended foods for one meal type, sending that type as the "type" query value
 * and turning each item object into a PrePickFood. setMealType stores a new type and then calls
 * the inherited refresh, so params built afterwards carry the new type.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PrePickFood;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随便吃一些 推荐食物
 *
 */

@CacheLoad
@RequireLogin
public class PrePickFoodsReq extends PageLoader<PrePickFood> {
    private MealType mealType;

    public PrePickFoodsReq(MealType mealType) {
        this.mealType = mealType;
    }

    public MealType getMealType() {
        return mealType;
    }

    public void setMealType(MealType mealType) {
        this.mealType = mealType;
        // Called after the assignment so any reload it starts already builds params from the new
        // meal type.
        super.refresh();
    }

    @Override
    protected String getPath() {
        return "/food/recommend";
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // mealType must be non-null here, because toString on null throws NullPointerException
        // when the params are built.
        params.add(new NameValueParams("type",mealType.toString()));
        return params;
    }

    @Override
    protected PrePickFood parseItemObject(JSONObject jsonObject) throws JSONException {
        return new PrePickFood(jsonObject);
    }
}
