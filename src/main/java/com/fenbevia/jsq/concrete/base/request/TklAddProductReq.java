/*
 * Posts a single tkl string to /taobao/goods-tkl and ignores the response content. parseObject
 * returns null, so on success the parse observer receives null. No fail-session or load observer
 * is attached.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class TklAddProductReq extends Post<Void> {
    public static final int requestCode = 456;

    private String tkl;

    public TklAddProductReq(String tkl, OnParseObserver2<? super Void> observer) {
        // Only the parse observer is wired; null is passed for session-failure and load observers.
        super(requestCode, null, null, observer);
        this.tkl = tkl;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject body = new JSONObject();
        // With org.json, putting a null value removes the key, so a null tkl yields an empty
        // object body.
        body.put("tkl", tkl);
        return body.toString();
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/taobao/goods-tkl";
    }
}
