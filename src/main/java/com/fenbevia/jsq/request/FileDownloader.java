/*
 * Downloads a URL into a file and relays events to typed listeners. It registers itself as its own
 * download observer, so onStart and onFinish from BaseDownloadRequest are forwarded to the file
 * listeners. Each data chunk is written by FileRequest first, then reported to the progress
 * listeners with the running byte count. The request type, URL and save path go with every
 * callback so one listener can serve many downloads.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.listener.OnFileDownloadListener;
import com.fenbevia.jsq.listener.OnFileDownloadProgressListener;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * 直接下载到文件的操作
 */

public class FileDownloader extends FileRequest
        implements BaseDownloadRequest.OnDownLoadObserver {

    /**
     * Caller-defined type that is echoed to every listener callback to identify this download.
     */
    private final int type;
    private String url;
    private final List<OnFileDownloadListener> fileListeners;
    private final List<OnFileDownloadProgressListener> progressListeners;

    public FileDownloader(int type, String url, String filePath) {
        super(filePath);
        // Self-registration turns the generic start and finish events into file-listener
        // callbacks. It is safe before the lists below exist because it only adds to the
        // superclass's observer list.
        addObserver(this);
        this.type = type;
        this.url = url;
        fileListeners = new LinkedList<OnFileDownloadListener>();
        progressListeners = new LinkedList<OnFileDownloadProgressListener>();
    }

    @Override
    public void onData(byte[] data, int offset, int length, long totalSize) throws IOException {
        // The superclass writes the chunk and updates bytesWritten first, so the reported count
        // includes this chunk.
        super.onData(data, offset, length, totalSize);
        for (OnFileDownloadProgressListener l : progressListeners) {
            l.onDownloadProgress(type, getUrl(), getSavePath(), getBytesWritten(), totalSize, this);
        }
    }

    public void removeFileListener(OnFileDownloadListener listener) {
        if (listener == null) return;
        fileListeners.remove(listener);
    }

    @Override
    public String getUrl() {
        // The fixed constructor URL satisfies BaseDownloadRequest.getUrl for both fetching and
        // notifications.
        return url;
    }

    public void removeProgressListener(OnFileDownloadProgressListener listener) {
        if (listener == null) return;
        progressListeners.remove(listener);
    }

    @Override
    public void onStart(String url) {
        for (OnFileDownloadListener l : fileListeners) {
            l.onDownloadStart(type, url, getSavePath(), this);
        }
    }

    @Override
    public void onFinish(String url, int resultCode, boolean success) {
        for (OnFileDownloadListener l : fileListeners) {
            // Success here means the response code was exactly 200, as BaseDownloadRequest
            // computes it.
            l.onDownloadFinish(type, url, getSavePath(), resultCode, success, this);
        }
    }

    public void addFileListener(OnFileDownloadListener listener) {
        if (listener == null) return;
        fileListeners.add(listener);
    }

    public void addProgressListener(OnFileDownloadProgressListener listener) {
        if (listener == null) return;
        progressListeners.add(listener);
    }
}
