/*
 * Deletes one of the user's experience posts. The post id is added as an id parameter on the v1
 * API path /recommend/delExperience, and parseObject ignores the response body and returns null.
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
 * 删除我的经验
 */
@RequireLogin
public class DeleteExpReq extends Delete<Void> {

    public static final int requestCode = 63;

    private String expId;

    /**
     * Takes only a parse observer; the fail and load observers are always null.
     */
    public DeleteExpReq(String expId, OnParseObserver2<? super Void> observer) {
        super(requestCode, null, null, observer);
        this.expId = expId;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // Sent under the generic name id, so the endpoint receives the expId under that key.
        params.add(new NameValueParams("id", expId));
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
        return "/recommend/delExperience";
    }
}
