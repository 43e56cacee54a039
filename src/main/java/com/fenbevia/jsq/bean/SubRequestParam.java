/*
 * Describes one sub-request to send in a batch: URL, method, version and optional JSON params,
 * plus a request id derived from the URL and params.
 */
package com.fenbevia.jsq.bean;

import org.json.JSONObject;

public class SubRequestParam {

    private int requestId;
    private String url;
    private String method;
    private String version;
    private JSONObject params;

    public SubRequestParam(String url, String method, String version) {
        // Delegates with null params, so the id comes from the URL alone.
        this(url, method, version, null);
    }

    public String getMethod() {
        return method;
    }

    public JSONObject getParams() {
        return params;
    }

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public SubRequestParam(String url, String method, String version, JSONObject params) {
        this.url = url;
        this.method = method;
        this.version = version;
        this.params = params;

        // The id is the String hash of the URL joined with the params text, so the same URL and
        // params always give the same id. With no params it is url.hashCode().
        this.requestId = (url + (params == null ? "" : params.toString())).hashCode();
    }
}
