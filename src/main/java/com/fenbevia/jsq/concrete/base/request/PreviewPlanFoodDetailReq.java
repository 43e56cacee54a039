/*
 * Fetches one day's food detail of a system plan by GET, passing the plan id and the day number as
 * query parameters and parsing the body into a DailyPlanDetail. The short constructor delegates to
 * the long one with null session-failure and load observers. The long constructor stores both
 * values, which createParams later reads.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DailyPlanDetail;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class PreviewPlanFoodDetailReq extends Get<DailyPlanDetail> {

    public static final int REQUEST_TYPE = 2175;

    private String systemPlanId;
    private int dayNum;

    public PreviewPlanFoodDetailReq(String systemPlanId, int dayNum, OnParseObserver2<? super DailyPlanDetail> observer) {
        // Passes null for the session-failure and load observers, leaving only the parse observer.
        this(systemPlanId,dayNum,null,null,observer);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // dayNum is sent in decimal form, so day 3 becomes "3"; both values are appended after
        // whatever the superclass list already holds.
        params.add(new NameValueParams("dayNum", String.valueOf(dayNum)));
        params.add(new NameValueParams("systemPlanId",systemPlanId));
        return params;
    }

    public PreviewPlanFoodDetailReq(String systemPlanId, int dayNum, OnFailSessionObserver2 onFailSession,
                                    OnLoadObserver2 onLoad,OnParseObserver2<? super DailyPlanDetail> observer) {
        super(REQUEST_TYPE,onFailSession, onLoad, observer);
        this.systemPlanId = systemPlanId;
        this.dayNum = dayNum;
    }

    @Override
    protected DailyPlanDetail parseObject(JSONObject jsonObject) throws JSONException {
        // The whole response object is handed to DailyPlanDetail, which decides which fields it
        // reads.
        return new DailyPlanDetail(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/planCommon/preview-day-food-list";
    }
}
