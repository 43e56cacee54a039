/*
 * Callback contract in three steps: onStart, then loadData to produce a result, then onResult to
 * consume it; VideoFetcherTask calls them in that order.
 */
package com.fenbevia.jsq.video;

public interface VideoAsyncTaskAction<T> {
    T loadData();

    void onStart();

    void onResult(T result);
}
