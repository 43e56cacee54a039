/*
 * Requests an SMS verification code for a phone number. It adds "mobile" to the base parameters
 * and calls path "/reg/vcode". The response body is not used, so parsing always yields null.
 */
package com.fenbevia.jsq.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.bean.NameValueParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取手机登录或注册的短信验证码
 */

public class FetchValidationCodeReq extends Get<Void> {
    /**
     * Request type 1 is passed to Get for this request.
     */
    public static final int TYPE_FETCH_CODE = 1;

    private String mobile;
    public FetchValidationCodeReq(String telephone, OnFailSessionObserver2 failObserver,
                                  OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(TYPE_FETCH_CODE, failObserver, loadObserver, parseObserver);
        this.mobile = telephone;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The mobile number is added after any parameters the superclass already supplies.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("mobile", mobile));
        return params;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    protected Void parseObject(JSONObject obj) throws JSONException {
        // Only success or failure matters, so parse observers receive null.
        return null;
    }

    @Override
    protected String getPath() {
        // The path is appended to the base URL and the API version.
        return "/reg/vcode";
    }
}
