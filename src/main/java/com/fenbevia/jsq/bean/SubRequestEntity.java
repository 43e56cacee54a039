/*
 * Wraps one sub-request result from a batch response. The constructor copies the JSON fields
 * requestId, entity, httpStatus and eTag into fields, using empty strings or -1 when a field is
 * absent.
 */
package com.fenbevia.jsq.bean;

import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量请求中的单个请求结果
 */

public class SubRequestEntity {

    private String ETag;
    private int httpStatus;
    private String requestId;
    private String data;

    public SubRequestEntity(JSONObject jsonObject) throws JSONException {
        this.requestId = jsonObject.optString("requestId", "");
        // The entity payload is kept as a string, and getData returns it unparsed.
        this.data = jsonObject.optString("entity", "");
        this.httpStatus = jsonObject.optInt("httpStatus", -1);
        this.ETag = jsonObject.optString("eTag", "");
    }

    public @Nullable String getData() {
        return data;
    }

    public String getETag() {
        return ETag;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getRequestId() {
        return requestId;
    }
}
