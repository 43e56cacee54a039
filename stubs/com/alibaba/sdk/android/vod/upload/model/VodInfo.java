// Stand-in for the Aliyun VOD upload SDK's VodInfo (not served by the registry): what the uploaded
// video is called and how it is shown.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String fileName;
    private String title;
    private boolean showWaterMark;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsShowWaterMark(boolean showWaterMark) {
        this.showWaterMark = showWaterMark;
    }
}
