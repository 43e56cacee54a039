/*
 * Sends a PUT with both the day id and the new calorie total in the path, with no body override
 * and no parsed reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改计划某天饮食计划的总计划热量
 */
@RequireLogin
public class PlanDayCalReq extends Put<Void> {

    public static final int requestCode = 683;
    private String dayId;
    private String calories;

    public PlanDayCalReq(String dayId, String calories, OnParseObserver2<? super Void> onParseObserver2) {
        super(requestCode, null, null, onParseObserver2);
        this.dayId = dayId;
        this.calories = calories;
    }

    @Override
    protected String getPath() {
        // For example, day "d7" and calories "1500" give "/planCommon/day-cal/d7/1500"; calories
        // is a String, so it is inserted exactly as given.
        return String.format(Locale.CHINA, "/planCommon/day-cal/%s/%s", dayId, calories);
    }

    @Override
    protected Void parseObject(JSONObject object) throws JSONException {
        // Always returns null.
        return null;
    }
}
