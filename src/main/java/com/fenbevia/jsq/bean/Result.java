/*
 * Holds one request's outcome: the URL, a body of any type T, and an event code and message. The
 * constructor sets them once, and they are only read through getters.
 */
package com.fenbevia.jsq.bean;

import android.support.annotation.Nullable;

/**
 * 网络请求结果
 */

public class Result<T> {

    private int evenCode;
    private String eventMsg;

    private T body;

    private String requestUrl;

    public Result(String requestUrl, T body, int evenCode, String eventMsg) {
        this.requestUrl = requestUrl;
        this.body = body;
        this.evenCode = evenCode;
        this.eventMsg = eventMsg;
    }

    /**
     * The body may be null, so callers must check it.
     */
    public @Nullable
    T getBody() {
        return body;
    }

    public int getEvenCode() {
        return evenCode;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public String getRequestUrl() {
        return requestUrl;
    }
}
