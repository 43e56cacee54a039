/*
 * Wraps the VOD upload client in a singleton that keeps one client and one listener for the whole
 * process. getInstance builds the client from the first context passed, and setCallback registers
 * the listener. addUploadFile installs an SDK callback that relays every upload event to that
 * listener, queues a file and sets the template group, and startUpload then starts the upload. The
 * other methods forward control calls and settings to the client and do nothing when it is absent.
 */
package com.fenbevia.jsq.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

/**
 * Description：阿里云视频上传工具类
 */
public class VODUploadUtil {
    private static VODUploadUtil instance;
    /**
     * Kept from the first getInstance call; contexts passed later are ignored.
     */
    private static Context appContext;
    private static VODUploadClient uploadClient;
    private static final String TEMPLATE_GROUP_ID = "YOUR_TEMPLATE_GROUP_ID";
    private VODUploadCallbackInterface callback;

    private VODUploadUtil() {
    }

    public void clearFiles() {
        if (uploadClient != null) {
            uploadClient.clearFiles();
        }
    }

    public void pauseUpload() {
        if (uploadClient != null) {
            uploadClient.pause();
        }
    }

    public void resumeUpload() {
        if (uploadClient != null) {
            uploadClient.resume();
        }
    }

    public void startUpload() {
        if (uploadClient != null) {
            uploadClient.start();
        }
    }

    public void stopUpload() {
        if (uploadClient != null) {
            uploadClient.stop();
        }
    }

    public void setStorageLocation(String storageLocation) {
        if (uploadClient != null) {
            uploadClient.setStorageLocation(storageLocation);
        }
    }

    public void setTemplateGroupId(String templateGroupId) {
        if (uploadClient != null) {
            uploadClient.setTemplateGroupId(templateGroupId);
        }
    }


    /**
     * Only the first call creates the client, and later calls return the same instance whatever
     * context they pass.
     */
    public static VODUploadUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (VODUploadUtil.class) {
                if (instance == null) {
                    instance = new VODUploadUtil();
                    appContext = context;
                    uploadClient = new VODUploadClientImpl(context);

                }
            }
        }
        return instance;
    }

    public VODUploadClient addUploadFile(String uploadAuth, String uploadAddress, String filePath, VodInfo vodInfo) {
        // The listener field is read when each event fires, not when this method runs, so
        // setCallback may come later but must come before the first event. A null listener makes
        // the relay throw NullPointerException.
        final VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo info) {
                VODUploadUtil.this.callback.onUploadSucceed(info);
            }

            @Override
            public void onUploadFailed(UploadFileInfo info, String code, String message) {
                VODUploadUtil.this.callback.onUploadFailed(info, code, message);
            }

            @Override
            public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                VODUploadUtil.this.callback.onUploadProgress(info, uploadedSize, totalSize);
            }

            @Override
            public void onUploadTokenExpired() {
                VODUploadUtil.this.callback.onUploadTokenExpired();

            }

            @Override
            public void onUploadRetry(String code, String message) {
                VODUploadUtil.this.callback.onUploadRetry(code, message);
            }

            @Override
            public void onUploadRetryResume() {
                VODUploadUtil.this.callback.onUploadRetryResume();
            }

            // Before notifying the listener, this hands the client the upload auth and address
            // captured from this addUploadFile call, for the file that is starting.
            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                OSSLog.logError("onUploadStarted ------------- ");
                // Recreates the client from the stored context if the static field is empty at
                // this point.
                if (uploadClient == null) {
                    uploadClient = new VODUploadClientImpl(appContext);
                }
                uploadClient.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
                VODUploadUtil.this.callback.onUploadStarted(uploadFileInfo);
            }
        };
        // Each call re-initialises the client with a new relay callback before adding the file.
        uploadClient.init(callback);
        uploadClient.addFile(filePath, vodInfo);
        // Sets the constant template group on every add, replacing any value given earlier through
        // setTemplateGroupId.
        uploadClient.setTemplateGroupId(TEMPLATE_GROUP_ID);
        return uploadClient;
    }

    public void resumeUploadWithAuth(String uploadAuth) {
        if (uploadClient != null) {
            uploadClient.resumeWithAuth(uploadAuth);
        }
    }

    public void setTranscodeMode(boolean transcodeMode) {
        if (uploadClient != null) {
            uploadClient.setTranscodeMode(transcodeMode);
        }
    }

    public void setPartSize(long partSize) {
        if (uploadClient != null) {
            uploadClient.setPartSize(partSize);
        }
    }

    public void setCallback(VODUploadCallbackInterface callback) {
        this.callback = callback;
    }

    /**
     * Listener contract that mirrors the SDK callback one to one; the relay built in addUploadFile
     * calls each method from the matching SDK event.
     */
    public interface VODUploadCallbackInterface {
        void onUploadSucceed(UploadFileInfo info);

        void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize);

        void onUploadFailed(UploadFileInfo info, String code, String message);

        void onUploadStarted(UploadFileInfo uploadFileInfo);

        void onUploadRetry(String code, String message);

        void onUploadRetryResume();

        void onUploadTokenExpired();
    }

}
