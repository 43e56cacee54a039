/*
 * Deletes a saved meal plan by putting its id in the path under /user-food/meal-prep. Unlike
 * several sibling deletes, it accepts all three observers, and it returns null instead of reading
 * the response.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Delete;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除餐单
 */

@RequireLogin
public class DeleteMealPlanReq extends Delete<Void> {

    public static final int requestCode = 559;

    private String mealPlanId;

    public DeleteMealPlanReq(String id, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        mealPlanId = id;
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        // %s writes a null mealPlanId as the text null, so the id must be known before the path is
        // built.
        return String.format(Locale.CHINA,"/user-food/meal-prep/%s", mealPlanId);
    }
}
