/*
 * GETs "/user-food/check-meal-prep" and returns the reply's "check" flag as a Boolean. Only a
 * parse observer is taken.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@Deprecated
public class CheckMealPrepReq extends Get<Boolean> {

    public static final int REQUEST_CODE = 94;

    public CheckMealPrepReq(OnParseObserver2<? super Boolean> onParseObserver) {
        super(REQUEST_CODE, null, null, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/user-food/check-meal-prep";
    }

    @Override
    protected Boolean parseObject(JSONObject jsonBody) throws JSONException {
        // An absent "check" field, or one that is not a boolean, yields false, which is the same
        // result as an explicit false.
        return jsonBody.optBoolean("check", false);
    }
}
