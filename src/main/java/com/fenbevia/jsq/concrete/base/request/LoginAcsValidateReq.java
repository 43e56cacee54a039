/*
 * A POST that exchanges an access token for a Login parsed from the reply, at API version v1. It
 * is not marked RequireLogin. The constructor registers a LoginTask through addOutputListener
 * before the token is stored, so every instance carries that listener.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.task.LoginTask;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAcsValidateReq extends Post<Login> {
    public static final int LOGIN_ACS_VALIDATE_REQUEST_CODE = 40;
    private String accessToken;

    public LoginAcsValidateReq(String accessToken, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Login> onParseObserver) {
        super(LOGIN_ACS_VALIDATE_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        addLoginTask();
        this.accessToken = accessToken;
    }

    /**
     * This method is protected and is called from the constructor. A subclass override therefore
     * runs before the subclass's own fields, and before accessToken, are assigned.
     */
    protected void addLoginTask() {
        addOutputListener(new LoginTask());
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // The body is {"accessToken": token}. A null token removes the key, leaving {}.
        final JSONObject jo = new JSONObject();

        jo.put("accessToken", accessToken);
        return jo.toString();
    }

    @Override
    protected Login parseObject(JSONObject json) throws JSONException {
        return new Login(json);
    }

    @Override
    protected String getPath() {
        return "/user/acs-login";
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }
}
