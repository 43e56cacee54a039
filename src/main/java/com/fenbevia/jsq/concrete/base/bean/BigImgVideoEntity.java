package com.fenbevia.jsq.concrete.base.bean;

import com.fenbevia.jsq.bean.Image;
import com.fenbevia.jsq.bean.Video;

/**
 * One cell of the photo and video picker: an image or a video (the other is null) and whether
 * it is selected.
 */
public class BigImgVideoEntity {
    private Image image;
    private Video video;
    private boolean isVideo;
    private boolean selected;

    public BigImgVideoEntity(Image image, Video video, boolean isVideo, boolean selected) {
        this.image = image;
        this.video = video;
        this.isVideo = isVideo;
        this.selected = selected;
    }

    public Image getImage() {
        return image;
    }

    public Video getVideo() {
        return video;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVideo() {
        return isVideo;
    }
}
