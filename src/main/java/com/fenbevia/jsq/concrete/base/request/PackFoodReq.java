/*
 * Pages through the user's food packages for one meal type from "/user-food/package", turning each
 * JSON item into a PackFood. The meal type is held in a field and added as the "type" parameter
 * whenever parameters are created. setMealType replaces it and then refreshes the loader.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackFood;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class PackFoodReq extends PageLoader<PackFood> {

    private MealType mealType;

    public PackFoodReq(MealType mealType) {
        this.mealType = mealType;
    }

    public void setMealType(MealType mealType) {
        this.mealType = mealType;
        // The field is set before refresh, so the reload uses the new type.
        super.refresh();
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> nameValueParams = super.createParams();
        // The value sent is mealType.toString(); a null meal type throws NullPointerException
        // here.
        nameValueParams.add(new NameValueParams("type", mealType.toString()));
        return nameValueParams;
    }

    @Override
    protected PackFood parseItemObject(JSONObject object) throws JSONException {
        return new PackFood(object);
    }

    @Override
    protected String getPath() {
        return "/user-food/package";
    }
}
