package com.fenbevia.jsq.listener;

import com.fenbevia.jsq.request.BaseDownloadRequest;

/**
 * Start comes before the transfer; finish comes after it, with the result code and whether it
 * succeeded.
 */
public interface OnFileDownloadListener {
    void onDownloadFinish(int code, String url, String fileName, int resultCode, boolean success, BaseDownloadRequest request);

    void onDownloadStart(int code, String url, String fileName, BaseDownloadRequest request);
}
