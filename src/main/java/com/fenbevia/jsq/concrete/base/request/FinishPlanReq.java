/*
 * Sends a logged-in PUT to "/accomplish" on API version v2 with a JSON body holding a plan id and,
 * optionally, a weight. The reply body is not turned into a value.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class FinishPlanReq extends Put<Void> {

    public static final int requestType = 0x14D;

    private String planId;
    /**
     * A value of 0.0 stands for "no weight given"; the two-argument constructor leaves it at that
     * value.
     */
    private double weight = 0.0;

    public FinishPlanReq(String planId, OnParseObserver2<? super Void> parseObserver) {
        super(requestType, null, null, parseObserver);
        this.planId = planId;
    }

    public FinishPlanReq(String planId, double weight, OnParseObserver2<? super Void> parseObserver) {
        super(requestType, null, null, parseObserver);
        this.planId = planId;
        this.weight = weight;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("id", planId);
        // A weight of exactly zero is left out, so a zero weight can never be sent. For example,
        // weight 62.5 gives {"id":planId,"weight":62.5}, while the short constructor sends only
        // the id.
        if (weight != 0) {
            jsonObj.put("weight", weight);
        }

        return jsonObj.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObj) throws JSONException {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/accomplish";
    }
}
