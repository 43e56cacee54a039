// Stand-in for the Aliyun VOD upload SDK's VODUploadClient (not served by the registry): a queue of
// files to upload and its controls.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

public interface VODUploadClient {
    void init(VODUploadCallback callback);

    void addFile(String filePath, VodInfo vodInfo);

    void clearFiles();

    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    void start();

    void stop();

    void pause();

    void resume();

    void resumeWithAuth(String uploadAuth);

    void setStorageLocation(String storageLocation);

    void setTemplateGroupId(String templateGroupId);

    void setTranscodeMode(boolean transcodeMode);

    void setPartSize(long partSize);
}
