/*
 * A POST that checks a mobile number and a verification code and parses the reply into a Login, at
 * API version v2. It is not marked RequireLogin. Like the access-token login, its constructor
 * registers a LoginTask through addOutputListener before the fields are stored.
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

public class LoginVsCodeValidateReq extends Post<Login> {
    public static final int LOGIN_VS_CODE_VALIDATE_REQUEST_CODE = 11;
    private String code;
    private String mobile;

    public LoginVsCodeValidateReq(String code, String mobile, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Login> onParseObserver) {
        super(LOGIN_VS_CODE_VALIDATE_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        addLoginTask();
        this.code = code;
        this.mobile = mobile;
    }

    /**
     * Called from the constructor, so a subclass override runs before code and mobile are
     * assigned.
     */
    protected void addLoginTask() {
        addOutputListener(new LoginTask());
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // The body carries both fields; for example, mobile "13800000000" and code "1234" become
        // {"mobile":"13800000000","code":"1234"}. A null field drops its key.
        final JSONObject jo = new JSONObject();

        jo.put("mobile", mobile);
        jo.put("code", code);
        return jo.toString();
    }

    @Override
    protected Login parseObject(JSONObject json) throws JSONException {
        return new Login(json);
    }

    @Override
    protected String getPath() {
        return "/user/vcode";
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
