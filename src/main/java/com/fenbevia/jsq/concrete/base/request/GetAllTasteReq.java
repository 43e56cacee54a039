/*
 * Requests the full list of tastes from /user/taste/all and turns each element of the returned
 * JSON array into a FoodType that also receives its index. parseItem builds the items one at a
 * time, and parseItemObject returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.FoodType;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :所有的口味列表
 */
@RequireLogin
public class GetAllTasteReq extends ListGet<FoodType> {

    /**
     * Every constructor passes this code to the ListGet superclass.
     */
    public static final int requestCode = 101;

    /**
     * This shortcut passes null for both the session-failure observer and the load observer.
     */
    public GetAllTasteReq(OnParseObserver2<? super List<FoodType>> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetAllTasteReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super List<FoodType>>
                                  mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    @Deprecated
    protected FoodType parseItemObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected FoodType parseItem(JSONArray jsonArray, int i) throws JSONException {
        // optJSONObject returns null instead of throwing when element i is missing or is not an
        // object, so FoodType may get a null object. For a two-element array, the second call
        // passes i = 1 and that element's object.
        return new FoodType(i, jsonArray.optJSONObject(i));
    }

    @Override
    protected String getPath() {
        return "/user/taste/all";
    }
}
