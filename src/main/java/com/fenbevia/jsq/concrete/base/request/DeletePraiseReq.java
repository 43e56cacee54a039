/*
 * Cancels a like on a discussion. The discussion id and the user id are sent as two parameters on
 * the v1 API path /discuss/deletePraise, and the response body is ignored because parseObject
 * returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Delete;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消点赞
 */
@RequireLogin
public class DeletePraiseReq extends Delete<Void> {

    public static final int requestCode = 54;

    private String discussId;
    private String userId;

    /**
     * The user id is given by the caller rather than read from AppManager, as the daily requests
     * do.
     */
    public DeletePraiseReq(String discussId, String userId, OnParseObserver2<? super Void> observer) {
        super(requestCode, null, null, observer);
        this.discussId = discussId;
        this.userId = userId;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // discussId is added before userId, so they appear in that order in the parameter list.
        params.add(new NameValueParams("discussId", discussId));
        params.add(new NameValueParams("userId", userId));
        return params;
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
        return "/discuss/deletePraise";
    }
}
