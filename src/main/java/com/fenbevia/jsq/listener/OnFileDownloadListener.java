package com.fenbevia.jsq.listener;

import com.fenbevia.jsq.request.BaseDownloadRequest;

/**
 * Start reports total length and range support; finish reports the same request.
 */
public interface OnFileDownloadListener {
    void onDownloadStart(int code, String url, String fileName, int contentLength, boolean acceptRange, BaseDownloadRequest request);

    void onDownloadFinish(int code, String url, String fileName, BaseDownloadRequest request);
}
