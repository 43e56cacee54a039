/*
 * An HttpResponse that also carries the response's ETag string, set once in the constructor.
 */
package com.fenbevia.jsq.bean;

public class GetResponse extends HttpResponse {
    private String eTag;

    public GetResponse(String url, String data, int code, String eTag) {
        super(url, data, code);

        this.eTag = eTag;
    }

    public String getETag() {
        return eTag;
    }
}
