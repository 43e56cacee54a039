package com.fenbevia.jsq.request;

/**
 * Start gets only the id, while done gets the request too.
 */
public interface OnLoadObserver2 {
    void onLoadDone(int requestId, MultiLoader<?> request);

    void onLoadStart(int requestId);
}
