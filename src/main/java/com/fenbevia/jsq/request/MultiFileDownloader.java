/*
 * Downloads a URL into a file and forwards the download events to two listener lists, each call
 * tagged with taskId. Start and finish go to file listeners and every data chunk to progress
 * listeners. onData and onFinish run the RandomAccessFileRequest behaviour first and then notify.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.listener.OnFileDownloadListener;
import com.fenbevia.jsq.listener.OnFileDownloadProgressListener;
import com.fenbevia.jsq.util.LogUtil;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class MultiFileDownloader extends RandomAccessFileRequest {
    private String url;
    private final List<OnFileDownloadListener> fileListeners;
    private final List<OnFileDownloadProgressListener> progressListeners;
    /**
     * Given by the caller for telling downloads apart; the two shorter constructors use 0.
     */
    private final int taskId;

    public MultiFileDownloader(String url, String filePath) {
        this(0, url, filePath);
    }

    public MultiFileDownloader(int taskId, String url, String filePath) {
        this(taskId, url, filePath, false);
    }

    /**
     * delete is only passed on to RandomAccessFileRequest with the path.
     */
    public MultiFileDownloader(int taskId, String url, String filePath, boolean delete) {
        super(filePath, delete);
        this.taskId = taskId;
        this.url = url;
        fileListeners = new LinkedList<>();
        progressListeners = new LinkedList<>();

        LogUtil.debug(String.format("file save path : %1$s and url is : %2$s", filePath, url));
    }

    /**
     * Null listeners are ignored; the same listener added twice is called twice.
     */
    public void addFileListener(OnFileDownloadListener listener) {
        if (listener == null) {
            return;
        }

        fileListeners.add(listener);
    }

    public void removeFileListener(OnFileDownloadListener listener) {
        if (listener == null) {
            return;
        }

        fileListeners.remove(listener);
    }

    public void addProgressListener(OnFileDownloadProgressListener listener) {
        if (listener == null) {
            return;
        }

        progressListeners.add((listener));
    }

    public void removeProgressListener(OnFileDownloadProgressListener listener) {
        if (listener == null) {
            return;
        }

        progressListeners.remove(listener);
    }

    @Override
    public void onStart(String url) {
        // Listeners receive the url passed to onStart, not the stored url field.
        for (OnFileDownloadListener listener : fileListeners) {
            listener.onDownloadStart(taskId, getFilePath(), url, this);
        }
    }

    @Override
    public void onData(byte[] data, int offset, int count, long total) throws IOException {
        // super.onData runs first so getDownloadedLength already counts this chunk when listeners
        // are told.
        super.onData(data, offset, count, total);
        for(OnFileDownloadProgressListener listener : progressListeners) {
            // Runs once per chunk for each progress listener, so its cost grows with the chunk
            // count.
            listener.onDownloadProgress(taskId, getUrl(), getFilePath(), getDownloadedLength(), getTotalLength(), this);
        }
    }

    @Override
    public void onFinish(String requestUrl, int resultCode, boolean success) {
        // Listeners are told after the base class has handled the finish.
        super.onFinish(requestUrl, resultCode, success);
        for (OnFileDownloadListener listener : fileListeners) {
            listener.onDownloadFinish(taskId, getFilePath(), requestUrl, resultCode, success, this);
        }
    }

    @Override
    public String getUrl() {
        return url;
    }
}
