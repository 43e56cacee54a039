/*
 * Gets parsed data together with the request id and the loader.
 */
package com.fenbevia.jsq.request;

public interface OnParseObserver2<T> {
    void onParsed(T data, int requestId, MultiLoader<?> request);
}
