/*
 * Sends a RESTful DELETE with the headers and parameters built by the Get base class, reusing its
 * constructor and parsing.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.util.http.RestfulHttpFetcher;

/**
 * Restful风格的删除请求
 */

public abstract class Delete<T> extends Get<T> {

    public Delete(int type, OnFailSessionObserver2 failObserver,
                            OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
        super(type, failObserver, loadObserver, parseObserver);
    }

    @Override
    protected HttpResponse fetchResponse() {
        // buildUrl is used rather than getUrl, so any createUrl override is not applied to the
        // request sent.
        return RestfulHttpFetcher.delete(
                buildUrl(), buildHeaders(), createParams());
    }
}
