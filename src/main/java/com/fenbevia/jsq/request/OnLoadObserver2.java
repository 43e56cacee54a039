package com.fenbevia.jsq.request;

/**
 * Start gets the request, while done gets only the id.
 */
public interface OnLoadObserver2 {
    void onLoadStart(int requestId, MultiLoader<?> request);

    void onLoadDone(int requestId);
}
