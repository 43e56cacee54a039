/*
 * Reports common client parameters to "/init/com-param" with a POST. The body starts from the JSON
 * object that BaseBehaviour produces, and the caller's time string is added under "dt". The reply
 * is ignored, so parseObject returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.BaseBehaviour;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：使用公共参数请求服务端
 *
 */
@RequireLogin
public class ComParamsReq extends Post<Void>{

    public static final int REQUEST_CODE = 144;

    private String time;

    public ComParamsReq(String time) {
        // The one-argument form registers no observers, so the caller gets no callback of any
        // kind.
        this(time, null, null, null);
    }

    public ComParamsReq(String time, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Void> onParseObserver) {
        super(REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.time = time;
    }

    @Override
    protected String getPath() {
        return "/init/com-param";
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // A fresh BaseBehaviour is created each time the body is built. If its JSON already holds
        // a "dt" key, the put below replaces that value with the given time.
        JSONObject params = new BaseBehaviour().toJsonObj();
        params.put("dt", time);
        return params.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonBody) throws JSONException {
        return null;
    }
}
