/*
 * Groups videos under a folder name. The list starts as an empty ArrayList, and the constructor
 * copies the given videos into it rather than keeping the caller's list.
 */
package com.fenbevia.jsq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频文件夹
 */

public class VideoFolder {
    private String name;
    private ArrayList<Video> videoList = new ArrayList<>();

    public VideoFolder(Image firstImg, String name) {
        this(new ArrayList<Video>(0), firstImg, name);
    }

    /**
     * @return 当前文件夹视频数量
     */
    public int getImageNum() {
        // Counts videos; a null list, which setVideoList can produce, counts as 0.
        return videoList == null ? 0 : videoList.size();
    }

    public String getName() {
        return name;
    }

    public ArrayList<Video> getVideoList() {
        // Replaces a null list with a new empty one, so callers can add to the result.
        if (videoList == null) {
            videoList = new ArrayList<Video>();
        }
        return videoList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public VideoFolder(List<Video> videos, Image firstImg, String name) {
        this.name = name;
        if (videos != null) {
            videoList.addAll(videos);
        }
    }
}
