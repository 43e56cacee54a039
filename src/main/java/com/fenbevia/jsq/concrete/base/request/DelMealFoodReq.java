/*
 * Deletes one logged food entry by putting its id in the path under /cal. No parameters are added,
 * and parseObject ignores the response body and returns null.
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
 * 删除餐食
 */
@RequireLogin
public class DelMealFoodReq extends Delete<Void> {

    public static final int requestCode = 81;

    private String foodId;

    public DelMealFoodReq(String foodId, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.foodId = foodId;
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        // A null foodId would appear as the literal text null in this path segment.
        return String.format(Locale.CHINA, "/cal/%s", foodId);
    }
}
