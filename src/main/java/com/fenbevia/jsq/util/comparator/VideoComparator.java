package com.fenbevia.jsq.util.comparator;

import com.fenbevia.jsq.bean.Video;

import java.util.Comparator;

/**
 * Newest first by the date the video was last modified, as ImageComparator orders images.
 */
public class VideoComparator implements Comparator<Video> {

    @Override
    public int compare(Video lhs, Video rhs) {
        return Long.compare(ImageComparator.parseDate(rhs.getDateModified()), ImageComparator.parseDate(lhs.getDateModified()));
    }
}
