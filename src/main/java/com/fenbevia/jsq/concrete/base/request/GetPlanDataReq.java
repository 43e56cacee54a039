/*
 * Fetches a plan's data from /planCommon/data, sends the plan id as an id parameter, and wraps the
 * response object in a PlanData.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.PlanData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :计划数据
 */
@RequireLogin
public class GetPlanDataReq extends Get<PlanData> {

    public static final int requestCode = 873;

    /**
     * Sent as the id parameter. Only the planId constructor sets it, after the chained constructor
     * has returned.
     */
    private String planId;

    public GetPlanDataReq(String planId, OnParseObserver2<? super PlanData> mOnParseObserver) {
        this(null, null, mOnParseObserver);
        this.planId = planId;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Adds to the base class's list rather than building a new one. For example, with planId 7
        // the list ends with the pair id=7.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("id", planId));
        return params;
    }

    @Override
    protected PlanData parseObject(JSONObject response) throws JSONException {
        return new PlanData(response);
    }

    /**
     * This form builds the request without a plan id, so createParams sends a null id value.
     */
    public GetPlanDataReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super PlanData>
                                      mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected String getPath() {
        return "/planCommon/data";
    }
}
