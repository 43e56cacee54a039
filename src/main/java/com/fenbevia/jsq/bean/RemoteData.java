/*
 * Holds a fetched response: the URL, the response code, the body data and the ETag. It also stores
 * a hash of the URL, computed once at construction.
 */
package com.fenbevia.jsq.bean;

public class RemoteData {
    private String url;

    private int responseCode;

    private String data;

    private String eTag;

    private int hashCode;

    public RemoteData(String url, int responseCode, String data, String eTag) {
        // url and data are trimmed here, so both must be non-null or the constructor throws
        // NullPointerException.
        this.url = url.trim();

        this.responseCode = responseCode;

        this.data = data.trim();

        this.eTag = eTag;

        // The hash comes from the trimmed URL, so URLs that differ only in surrounding whitespace
        // get the same value. This is a plain getter and does not override hashCode.
        hashCode = this.url.hashCode();
    }

    public String getData() {
        return data;
    }

    public String getETag() {
        return eTag;
    }

    public int getHashCode() {
        return hashCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getUrl() {
        return url;
    }
}
