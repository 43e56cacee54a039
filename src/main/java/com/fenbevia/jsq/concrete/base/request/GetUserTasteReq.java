/*
 * Reuses GetAllTasteReq's list request for the logged-in user's own tastes. It changes only the
 * path and the way each array element becomes a FoodType.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.FoodType;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@RequireLogin
public class GetUserTasteReq extends GetAllTasteReq {
    /**
     * Passes null for the session-failure and load observers.
     */
    public GetUserTasteReq(OnParseObserver2<? super List<FoodType>> onParseObserver) {
        this(null, null, onParseObserver);
    }

    public static final int USER_TASTE_REQUEST_CODE = 103;

    public GetUserTasteReq(OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super List<FoodType>> onParseObserver) {
        super(onFailSessionObserver, onLoadObserver, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/user/taste";
    }

    @Override
    protected FoodType parseItem(JSONArray jsa, int idx) throws JSONException {
        // optJSONObject yields null instead of throwing when the element is not an object. The
        // element's index is passed to FoodType along with it.
        return new FoodType(idx, jsa.optJSONObject(idx));
    }

}
