/*
 * A login-required PUT that leaves a plan. The plan id goes into the path rather than the
 * parameters, and nothing is parsed from the reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class LeavePlanReq extends Put<Void> {
    public static final int LEAVE_PLAN_REQUEST_CODE = 2034;

    private String planId;

    public LeavePlanReq(String planId, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Void> onParseObserver) {
        super(LEAVE_PLAN_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.planId = planId;
    }

    @Override
    protected String getPath() {
        // The id is inserted through %s, so planId "p7" gives /planCommon/exit/p7 and a null id
        // becomes the text "null". Locale.CHINA does not change how %s formats a String.
        return String.format(Locale.CHINA, "/planCommon/exit/%s", planId);
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }
}
