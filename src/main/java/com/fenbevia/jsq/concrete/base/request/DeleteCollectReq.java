/*
 * Removes a saved article. The id is sent as a collectFileId parameter rather than in the path,
 * the v1 API version is selected, and the response body is ignored because parseObject returns
 * null.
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
 * 删除我收藏的文章
 */
@RequireLogin
public class DeleteCollectReq extends Delete<Void> {

    public static final int requestCode = 68;

    private String collectFileId;

    /**
     * Only a parse observer can be supplied; the fail and load observers are always null.
     */
    public DeleteCollectReq(String collectId, OnParseObserver2<? super Void> observer) {
        super(requestCode, null, null, observer);
        this.collectFileId = collectId;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // The parameter name differs from the constructor argument, and collectFileId is what the
        // endpoint receives.
        params.add(new NameValueParams("collectFileId", collectFileId));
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
        return "/homePage/deleteCollectFile";
    }
}
