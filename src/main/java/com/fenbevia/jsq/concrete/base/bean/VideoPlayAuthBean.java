package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * The credential to play one video, with the video's meta data.
 */
public class VideoPlayAuthBean {
    private String playAuth;
    private VideoMetaBean videoMeta;

    /**
     * A missing "videoMeta" gives an empty one.
     */
    public VideoPlayAuthBean(JSONObject json) {
        playAuth = json.optString("playAuth", "");
        JSONObject meta = json.optJSONObject("videoMeta");
        videoMeta = new VideoMetaBean(meta == null ? new JSONObject() : meta);
    }

    public String getPlayAuth() {
        return playAuth;
    }

    public VideoMetaBean getVideoMeta() {
        return videoMeta;
    }

    public static class VideoMetaBean {
        private String videoId;

        public VideoMetaBean(JSONObject json) {
            videoId = json.optString("videoId", "");
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
