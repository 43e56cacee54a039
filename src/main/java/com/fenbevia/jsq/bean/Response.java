/*
 * Wraps a response code, an info string and a typed result. All three are set once in the
 * constructor and are read-only afterwards.
 */
package com.fenbevia.jsq.bean;

public class Response<T> {
    private int responseCode;

    private String responseInfo;

    private T result;

    public Response(int responseCode, String responseInfo, T result) {
        this.responseCode = responseCode;

        this.responseInfo = responseInfo;

        this.result = result;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseInfo() {
        return responseInfo;
    }

    public T getResult() {
        return result;
    }
}
