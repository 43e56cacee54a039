/*
 * Lists the user's meal-prep plans from "/user-food/meal-prep" and parses each array element into
 * a MealPlan.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealPlan;
import com.fenbevia.jsq.request.ListGet;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class MealPlanReq extends ListGet<MealPlan> {
    public static final int requestCode = 0x22f;

    /**
     * Passes null for all three observers, so results reach callers only through whatever the
     * ListGet base class offers.
     */
    public MealPlanReq() {
        super(requestCode, null, null, null);
    }

    @Override
    protected MealPlan parseItemObject(JSONObject object) throws JSONException {
        return new MealPlan(object);
    }

    @Override
    protected String getPath() {
        return "/user-food/meal-prep";
    }
}
