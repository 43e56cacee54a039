// Stand-in for the Aliyun VOD upload SDK's VODUploadClientImpl (not served by the registry). Nothing
// is sent: start() goes through the queue on the main thread and, for each file, reports it started,
// fully sent (its length on disk) and succeeded. A file that is not on disk is reported failed.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Each call to start posts one task that empties the queue in order, unless a run is already
 * pending or going. Stop and pause only clear the flag the loop checks, so a later resume carries
 * on from the next queued file. The auth, address and upload settings are stored but never read.
 */
public class VODUploadClientImpl implements VODUploadClient {
    private final Handler handler;
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;
    private boolean running;
    private String uploadAuth;
    private String uploadAddress;
    private String storageLocation;
    private String templateGroupId;
    private boolean transcodeMode;
    private long partSize;

    public VODUploadClientImpl(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void clearFiles() {
        files.clear();
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (running && !files.isEmpty()) {
                    upload(files.remove(0));
                }
                running = false;
            }
        });
    }

    private void upload(UploadFileInfo info) {
        callback.onUploadStarted(info);
        File file = new File(info.getFilePath());
        if (!file.isFile()) {
            callback.onUploadFailed(info, "FileNotExist", "no file at " + info.getFilePath());
            return;
        }
        callback.onUploadProgress(info, file.length(), file.length());
        callback.onUploadSucceed(info);
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void pause() {
        running = false;
    }

    @Override
    public void resume() {
        start();
    }

    @Override
    public void resumeWithAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
        resume();
    }

    @Override
    public void setStorageLocation(String storageLocation) {
        this.storageLocation = storageLocation;
    }

    @Override
    public void setTemplateGroupId(String templateGroupId) {
        this.templateGroupId = templateGroupId;
    }

    @Override
    public void setTranscodeMode(boolean transcodeMode) {
        this.transcodeMode = transcodeMode;
    }

    @Override
    public void setPartSize(long partSize) {
        this.partSize = partSize;
    }
}
