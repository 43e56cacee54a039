/*
 * A login-required PUT that sends the user's introduction text as a JSON body and expects no data
 * back.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加个人介绍Req
 */

@RequireLogin
public class IntroductionReq extends Put<Void> {

    public static final int INTRODUCTION_REQUEST_CODE = 66;

    private String introduction;

    /**
     * Only a parse observer is accepted. The session-failure and load observers are always null.
     */
    public IntroductionReq(String introduction,OnParseObserver2<? super Void> parse) {
        super(INTRODUCTION_REQUEST_CODE, null, null, parse);
        this.introduction = introduction;
    }

    @Override
    protected String getPath() {
        return "/homePage/addORUpdateIntroductionInfo";
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {

        // The body is a one-field object; for example, "hi" becomes {"info":"hi"}. With org.json,
        // putting a null value removes the key, so a null introduction sends {}.
        final JSONObject jo = new JSONObject();

        jo.put("info",introduction);

        return jo.toString();
    }
}
