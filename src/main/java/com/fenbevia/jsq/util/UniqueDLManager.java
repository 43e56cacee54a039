/*
 * Process-wide singleton that owns one UniqueDLHandler and forwards download requests and status
 * checks to it, so every caller goes through the same handler.
 */
package com.fenbevia.jsq.util;

import com.fenbevia.jsq.request.MultiFileDownloader;
import com.fenbevia.jsq.task.UniqueDLHandler;

public class UniqueDLManager {

    private static volatile UniqueDLManager instance;
    private UniqueDLHandler mHandler = new UniqueDLHandler();

    public static UniqueDLManager getInstance() {
        if (instance == null) {
            synchronized (UniqueDLManager.class) {
                if (instance == null) {
                    instance = new UniqueDLManager();
                }
            }
        }
        return instance;
    }

    /**
     * The duplicate flag is passed through unchanged, and the handler decides what it does.
     */
    public void enqueueDownload(MultiFileDownloader downloader, boolean canDupliate) {
        mHandler.startDownload(downloader, canDupliate);
    }

    public boolean isDownloading(MultiFileDownloader downloader) {
        return mHandler.isDownloading(downloader);
    }
}
