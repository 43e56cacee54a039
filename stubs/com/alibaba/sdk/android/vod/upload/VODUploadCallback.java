// Stand-in for the Aliyun VOD upload SDK's VODUploadCallback (not served by the registry): upload
// events of the queued files.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public interface VODUploadCallback {
    void onUploadStarted(UploadFileInfo info);

    void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize);

    void onUploadSucceed(UploadFileInfo info);

    void onUploadFailed(UploadFileInfo info, String code, String message);

    void onUploadRetry(String code, String message);

    void onUploadRetryResume();

    void onUploadTokenExpired();
}
