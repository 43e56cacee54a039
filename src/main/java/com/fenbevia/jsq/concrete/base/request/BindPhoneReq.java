/*
 * Binds a phone number to the account by sending the number and a code with a PUT request. The
 * reply body is ignored and parsed as null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class BindPhoneReq extends Put<Void> {
    public static final int requestCode = 19;

    private String code;

    private String mobile;

    public BindPhoneReq(String code, String mobile, OnFailSessionObserver2 failSessionObserver,
                        OnLoadObserver2 loadListener, OnParseObserver2<? super Void> observer) {
        super(requestCode, failSessionObserver, loadListener, observer);
        this.code = code;
        this.mobile = mobile;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // Both values go out exactly as given; a null mobile or code removes its key from the JSON
        // object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobile);
        jsonObject.put("code", code);
        return jsonObject.toString();
    }

    /**
     * Returns the number passed to the constructor, so it can still be read from the request
     * object after sending.
     */
    public String getMobile() {
        return mobile;
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/user/account/mobile";
    }
}
