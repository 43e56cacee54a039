/*
 * Failure callback that also gets the request id and the failing loader.
 */
package com.fenbevia.jsq.request;

public interface OnFailSessionObserver2 {
    void onFail(String reason, int errorCode, int requestId, MultiLoader<?> request);
}
