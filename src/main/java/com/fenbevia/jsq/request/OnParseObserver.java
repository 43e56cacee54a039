/*
 * Gets parsed data; MultiLoader implements it to forward results to observers.
 */
package com.fenbevia.jsq.request;

public interface OnParseObserver<T> {
    void onParsed(T data);
}
