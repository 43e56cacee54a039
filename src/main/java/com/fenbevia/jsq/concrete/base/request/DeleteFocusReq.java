/*
 * Unfollows a user by putting that user's id in the path under the v1 API. No parameters are
 * added, and the response body is discarded.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Delete;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消关注
 */
@RequireLogin
public class DeleteFocusReq extends Delete<Void> {

    public static final int requestCode = 51;

    private String fansId;

    public DeleteFocusReq(String fansId, OnParseObserver2<? super Void> observer) {
        super(requestCode, null, null, observer);
        this.fansId = fansId;
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }

    @Override
    protected String getPath() {
        // A null fansId is written as the text null in the path.
        return String.format(Locale.CHINA, "/focus/deleteFins/%s", fansId);
    }
}
