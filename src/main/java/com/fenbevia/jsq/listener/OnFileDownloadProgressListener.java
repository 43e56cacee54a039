/*
 * Progress callback that receives the current and total lengths with the request; implementations
 * may throw IOException.
 */
package com.fenbevia.jsq.listener;

import com.fenbevia.jsq.request.BaseDownloadRequest;

import java.io.IOException;

public interface OnFileDownloadProgressListener {
    void onDownloadProgress(int code, String url, String fileName, long currentLength, long totalLength, BaseDownloadRequest request) throws IOException;
}
