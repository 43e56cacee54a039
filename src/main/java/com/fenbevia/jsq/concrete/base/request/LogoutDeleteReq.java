/*
 * A login-required DELETE on the logout-delete path that returns null from parseObject, so the
 * parse observer gets no data.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Delete;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class LogoutDeleteReq extends Delete<Void> {
    public static final int LOGOUT_DELETE_REQUEST_CODE = 404;

    /**
     * The session-failure and load observers are always null.
     */
    public LogoutDeleteReq(OnParseObserver2<? super Void> onParseObserver) {
        super(LOGOUT_DELETE_REQUEST_CODE, null, null, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/user/logout-delete";
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }
}
