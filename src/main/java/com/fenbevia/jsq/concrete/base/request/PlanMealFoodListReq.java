/*
 * POSTs a day, an id and a type to "/planCommon/click-cal-data" and parses the reply into a
 * MealFoodImage. The short constructor delegates to the full one with null session-failure and
 * load observers. The values are stored at construction and packed into the JSON body by
 * buildParams.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealFoodImage;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击饮食计划中的热量的饮食列表数据
 */
@RequireLogin
public class PlanMealFoodListReq extends Post<MealFoodImage> {

    public static final int requestCode = 41;
    private String day;
    private String type;
    private String id;

    public PlanMealFoodListReq(String day, String id, String type, OnParseObserver2<? super MealFoodImage> onParseObserver2) {
        // Arguments are passed in the order day, id, type, the same order as the full constructor.
        this(day, id, type, null, null, onParseObserver2);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        // All three values are strings; with org.json, putting a null value removes the key
        // instead of sending null.
        object.put("day", day);
        object.put("id", id);
        object.put("type", type);
        return object.toString();
    }

    public PlanMealFoodListReq(String day,
                               String id,
                               String type,
                               OnFailSessionObserver2 onFailSessionObserver2,
                               OnLoadObserver2 onLoadObserver2,
                               OnParseObserver2<? super MealFoodImage> onParseObserver2) {
        super(requestCode, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.day = day;
        this.type = type;
        this.id = id;
    }

    @Override
    protected MealFoodImage parseObject(JSONObject object) throws JSONException {
        return new MealFoodImage(object);
    }

    @Override
    protected String getPath() {
        return "/planCommon/click-cal-data";
    }
}
