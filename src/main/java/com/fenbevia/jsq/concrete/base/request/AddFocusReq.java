/*
 * Follows a user through a login-gated POST to the v1 API. The target id is carried in the URL
 * path, not in a body built here, and the reply is discarded.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddFocusReq extends Post<Void> {
    public static final int REQUEST_CODE = 50;
    private String fansUserId;

    public AddFocusReq(String fansUserId, OnParseObserver2<? super Void> onParseObserver2) {
        super(REQUEST_CODE, null, null, onParseObserver2);
        this.fansUserId = fansUserId;
    }

    @Override
    protected String getPath() {
        // The id is appended verbatim, for example fansUserId "42" gives /focus/addFins/42. A null
        // id would format as the text null.
        return String.format(Locale.CHINA, "/focus/addFins/%s", fansUserId);
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }
}
