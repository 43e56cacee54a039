package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * Where and with which credentials a video is uploaded to the video service, and the id it gets.
 */
public class UploadVideoInfo {
    private String videoId;
    private String uploadAuth;
    private String uploadAddress;

    public UploadVideoInfo(JSONObject json) {
        videoId = json.optString("videoId", "");
        uploadAuth = json.optString("uploadAuth", "");
        uploadAddress = json.optString("uploadAddress", "");
    }

    public String getUploadAddress() {
        return uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public String getVideoId() {
        return videoId;
    }
}
