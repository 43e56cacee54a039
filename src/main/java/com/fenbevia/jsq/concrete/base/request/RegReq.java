/*
 * Registers a user name with a v2 PUT, sending the name in a JSON body and the stored token as the
 * Authorization header, then parses the reply into a Login. A LoginTask output listener is
 * attached in the constructor, before the name is stored. The class carries no @RequireLogin;
 * instead the token is read from UserCfg each time headers are built.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.task.LoginTask;
import com.fenbevia.jsq.preference.UserCfg;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 *
 */

public class RegReq extends Put<Login> {

    public static final int REQUEST_TYPE = 12;

    private String name;

    public RegReq(String name, OnFailSessionObserver2 onFailSession, OnLoadObserver2 onLoad,
                                OnParseObserver2<? super Login> observer) {
        super(REQUEST_TYPE, onFailSession, onLoad, observer);
        // LoginTask is added as an output listener when the request is built, before any caller
        // observer.
        addOutputListener(new LoginTask());
        this.name = name;
    }

    @Override
    protected List<NameValueParams> buildHeaders() {
        // A fresh UserCfg is created on each call, so the token sent is whatever is stored at the
        // moment the headers are built.
        UserCfg userCfg = new UserCfg(AppManager.getInstance());
        List<NameValueParams> headers = super.buildHeaders();
        // Appended after the superclass headers; the token value is sent unchanged, with no scheme
        // prefix added here.
        headers.add(new NameValueParams("Authorization",userCfg.getToken()));
        return headers;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        // A null name makes the org.json put remove the key, so the body becomes an empty object.
        object.put("name", name);
        return object.toString();
    }

    @Override
    protected Login parseObject(JSONObject jsonObject) throws JSONException {
        return new Login(jsonObject);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/user/reg";
    }
}
