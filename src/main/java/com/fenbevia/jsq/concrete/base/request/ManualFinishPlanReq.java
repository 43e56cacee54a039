/*
 * A login-required PUT that marks a plan as finished by hand, with the plan id placed in the path.
 * Nothing is parsed from the reply.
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
public class ManualFinishPlanReq extends Put<Void> {
    public static final int MANUAL_FINISH_PLAN_REQUEST_CODE = 2035;

    private String planId;

    public ManualFinishPlanReq(String planId, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Void> onParseObserver) {
        super(MANUAL_FINISH_PLAN_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.planId = planId;
    }

    @Override
    protected String getPath() {
        // For example, planId "p7" gives /planCommon/accomplish/p7, and a null id becomes the text
        // "null".
        return String.format(Locale.CHINA, "/planCommon/accomplish/%s", planId);
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }
}
