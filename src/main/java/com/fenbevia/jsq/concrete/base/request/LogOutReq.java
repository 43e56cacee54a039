/*
 * A login-required POST to the logout path that adds no body of its own and returns null from
 * parseObject, so the parse observer gets no data.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销退出
 */
@RequireLogin
public class LogOutReq extends Post<Void> {
    public static final int LOG_OUT_REQUEST_CODE = 13;

    /**
     * All three observers are forwarded unchanged, and any of them may be null.
     */
    public LogOutReq(OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Void> onParseObserver) {
        super(LOG_OUT_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/user/logout";
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }
}
