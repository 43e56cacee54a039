/*
 * Sends a PUT with an id and a uuid in a JSON body to "/privatePlan/replace" and returns null for
 * any reply. It carries the same pair of values that ReplaceFoodListReq sends as query parameters,
 * but here they go in the body.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替换食物
 *
 */

@RequireLogin
public class ReplaceFoodReq extends Put<Void> {

    public static final int REQUEST_TYPE = 2111;

    private String id;
    private String uuid;

    public ReplaceFoodReq(String id, String uuid, OnFailSessionObserver2 onFailSession, OnLoadObserver2 onLoad, OnParseObserver2<? super Void> observer) {
        super(REQUEST_TYPE, onFailSession, onLoad, observer);
        this.id = id;
        this.uuid = uuid;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        // A null id or uuid is dropped from the body by the org.json put instead of being sent as
        // JSON null.
        object.put("id",id);
        object.put("uuid",uuid);
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        // No payload is read from the reply.
        return null;
    }

    @Override
    protected String getPath() {
        return "/privatePlan/replace";
    }
}
