/*
 * Runs all log-file work on one background thread. Writes, appends, clears and the size check
 * before an upload are each queued on a single-thread executor, so they run one at a time in
 * submission order. uploadWhenReady checks the file on that thread and, once the file is large
 * enough, queues the upload callback and then a clear behind any earlier writes.
 */
package com.fenbevia.jsq.behaviour;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 行为日志存储
 */

public class EventFileManager {

    private static EventFileManager instance;

    /**
     * With one worker thread, a write never interleaves with a clear or a size check.
     */
    private Executor executor = Executors.newSingleThreadExecutor();

    public static EventFileManager getInstance() {
        if (instance == null) {
            synchronized (EventFileManager.class) {
                if (instance == null) {
                    instance = new EventFileManager();
                }
            }
        }
        return instance;
    }

    private EventFileManager() {
    }

    public void writeToFile(final String path, final String content) {
        appendToFile(path, content, true);
    }

    public void writeToFile(final String path, final JSONObject jsonObject, final boolean append) {
        // Null or empty JSON objects are dropped before anything is queued.
        if (jsonObject != null && jsonObject.length() >= 1) {
            appendToFile(path, jsonObject.toString(), append);
        }
    }

    public void appendToFile(final String path, final String content, final boolean append) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Empty appends are skipped, but an empty non-append write still runs; that is how
                // clearFile truncates.
                if (append && TextUtils.isEmpty(content)) {
                    return;
                }

                FileWriter writer = null;
                try {
                    // 追加
                    writer = new FileWriter(path, append);
                    writer.write(content);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void clearFile(String path) {
        // Opening the file with append set to false truncates it to zero length.
        appendToFile(path, "", false);
    }

    public void uploadWhenReady(final String path, final long fileSize, final Runnable callback) {
        // A null callback skips even the size check.
        if (callback == null) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(path)) {
                    return;
                }

                File file = new File(path);
                if (!file.exists()) {
                    return;
                }

                // For example, with a 1024 limit a 1000-byte file is left to grow; at 1024 bytes
                // or more the upload is queued.
                if (file.length() < fileSize) {
                    return;
                }

                // The callback is queued before the clear, so on the single thread the upload runs
                // against the file before it is emptied.
                executor.execute(callback);
                clearFile(path);
            }
        });
    }

}
