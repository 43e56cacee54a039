/*
 * Sends a login-gated POST that records a praise value for one experience, with experienceId and
 * praise as the JSON body. Only the parse observer is passed to Post, and the reply is discarded
 * as Void.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddExpPraiseReq extends Post<Void> {
    public static final int REQUEST_CODE = 55;
    private String experienceId;
    private int praise;

    public AddExpPraiseReq(String experienceId, int praise, OnParseObserver2<? super Void> onParseObserver2) {
        super(REQUEST_CODE, null, null, onParseObserver2);
        this.experienceId = experienceId;
        this.praise = praise;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("experienceId",experienceId);
        // praise goes out as a JSON number exactly as the caller passed it; no range is checked
        // here.
        jsonObject.put("praise",praise);
        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/recommend/praiseExperience";
    }
}
