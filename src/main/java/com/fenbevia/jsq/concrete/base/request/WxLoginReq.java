/*
 * Puts wxCode as the last path segment of a GET to /user/wx/ on API version v2 and parses the
 * response into a Login. A LoginTask is registered as an output listener, so the result also
 * reaches it.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.task.LoginTask;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WxLoginReq extends Get<Login> {

    public static final int REQUEST_CODE = 1;
    private String wxCode;

    public WxLoginReq(String wxCode, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Login> parseObserver) {
        super(REQUEST_CODE, failObserver, loadObserver, parseObserver);
        // The listener is added in the constructor, so it is attached before the request is run.
        // Unlike the other requests here, this class carries no @RequireLogin.
        addOutputListener(new LoginTask());
        this.wxCode = wxCode;
    }

    @Override
    protected String getPath() {
        return String.format(Locale.CHINA, "/user/wx/%s", wxCode);
    }

    @Override
    protected Login parseObject(JSONObject j) throws JSONException {
        return new Login(j);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
