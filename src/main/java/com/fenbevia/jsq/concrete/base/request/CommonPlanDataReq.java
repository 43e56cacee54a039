/*
 * Fetches shared plan data for one plan with a GET to "/planCommon/data". The plan ID is passed as
 * an "id" parameter, and a CommonPlanData is built from the reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.CommonPlanData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取公共计划数据
 */
@RequireLogin
public class CommonPlanDataReq extends Get<CommonPlanData> {

    public static final int REQUEST_CODE = 2302;
    private String planId;

    public CommonPlanDataReq(String planId, OnFailSessionObserver2 onFailSessionObserver, OnParseObserver2<? super CommonPlanData> onParseObserver) {
        // Delegates to the full constructor with no load observer, so only failure and parse
        // callbacks are delivered.
        this(planId, onFailSessionObserver, null, onParseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // Added after whatever parameters the base class supplies; a null planId is handed to
        // NameValueParams unchanged.
        params.add(new NameValueParams("id", planId));
        return params;
    }

    public CommonPlanDataReq(String planId, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super CommonPlanData> onParseObserver) {
        super(REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.planId = planId;
    }

    @Override
    protected CommonPlanData parseObject(JSONObject jsonBody) throws JSONException {
        // All field extraction from the reply is left to CommonPlanData.
        return new CommonPlanData(jsonBody);
    }

    @Override
    protected String getPath() {
        return "/planCommon/data";
    }
}
