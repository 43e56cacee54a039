/*
 * Queries the device's external video collection through MediaStore, turns each row into a Video,
 * sorts the list with VideoComparator, then groups the videos into VideoFolder entries by bucket
 * id. The constructor and reload both run loadVideos before buildFolders, because folders are
 * built from the already loaded videos list. Both lists are instance state, and the getters hand
 * them out directly. Construction runs the query on the calling thread.
 */
package com.fenbevia.jsq.video;

import android.database.Cursor;
import android.provider.MediaStore;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.Video;
import com.fenbevia.jsq.bean.VideoFolder;
import com.fenbevia.jsq.util.comparator.VideoComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class VideoDataCenter {
    private final String idColumn = MediaStore.Video.VideoColumns._ID;
    private final String dataColumn = MediaStore.Video.VideoColumns.DATA;
    private final String dateModifiedColumn = MediaStore.Video.VideoColumns.DATE_MODIFIED;
    private final String dateAddedColumn = MediaStore.Video.VideoColumns.DATE_ADDED;
    private final String displayNameColumn = MediaStore.Video.VideoColumns.DISPLAY_NAME;
    private final String mimeTypeColumn = MediaStore.Video.VideoColumns.MIME_TYPE;
    private final String sizeColumn = MediaStore.Video.VideoColumns.SIZE;
    private final String titleColumn = MediaStore.Video.VideoColumns.TITLE;
    private final String durationColumn = MediaStore.Video.VideoColumns.DURATION;
    private final String bucketDisplayNameColumn = MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME;
    private final String bucketIdColumn = MediaStore.Video.VideoColumns.BUCKET_ID;

    private List<Video> videos = new ArrayList<>();
    private List<VideoFolder> folders = new ArrayList<>();
    private VideoComparator comparator = new VideoComparator();

    /**
     * Reads the current cursor row into a Video. Each column index is looked up by name for every
     * row. Size and duration are read as longs; id, dates and bucket fields are read as strings.
     */
    private Video buildVideo(Cursor cursor) {
        int idIndex = cursor.getColumnIndex(idColumn);
        int dataIndex = cursor.getColumnIndex(dataColumn);
        int titleIndex = cursor.getColumnIndex(titleColumn);
        int displayNameIndex = cursor.getColumnIndex(displayNameColumn);
        int mimeTypeIndex = cursor.getColumnIndex(mimeTypeColumn);
        int dateModifiedIndex = cursor.getColumnIndex(dateModifiedColumn);
        int bucketIdIndex = cursor.getColumnIndex(bucketIdColumn);
        int bucketDisplayNameIndex = cursor.getColumnIndex(bucketDisplayNameColumn);
        int dateAddedIndex = cursor.getColumnIndex(dateAddedColumn);
        int sizeIndex = cursor.getColumnIndex(sizeColumn);
        int durationIndex = cursor.getColumnIndex(durationColumn);
        return new Video(cursor.getString(idIndex),
                cursor.getString(dataIndex),
                cursor.getLong(sizeIndex),
                cursor.getString(displayNameIndex),
                cursor.getString(mimeTypeIndex),
                cursor.getString(titleIndex),
                cursor.getString(dateAddedIndex),
                cursor.getString(dateModifiedIndex),
                cursor.getString(bucketIdIndex),
                cursor.getString(bucketDisplayNameIndex),
                cursor.getLong(durationIndex)
        );
    }

    /**
     * Returns the internal list itself, which reload clears and refills in place.
     */
    public List<Video> getVideos() {
        return videos;
    }

    /**
     * Groups videos by bucket id through a HashMap: the first video of a bucket creates a folder
     * named after its bucket display name, and later ones are appended to it. For example, buckets
     * A, B, A give two folders, with A holding two videos. Folder order follows HashMap iteration,
     * not the video sort. Results are added to the existing folders list, so reload clears it
     * first.
     */
    public void buildFolders() {
        HashMap<String, VideoFolder> map = new HashMap<>();
        for (Video video : videos) {
            VideoFolder folder = map.get(video.getBucketId());
            if (folder != null) {
                folder.getVideoList().add(video);
            } else {
                folder = new VideoFolder(null, video.getBucketDisplayName());
                folder.getVideoList().add(video);
                map.put(video.getBucketId(), folder);
            }
        }
        folders.addAll(map.values());
    }

    public void loadVideos() {
        // A null projection asks for every column, so each column that buildVideo reads is
        // present.
        Cursor cursor = MediaStore.Video.query(AppManager.getInstance().getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
        // With no cursor nothing is added, and the existing list is only re-sorted.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                videos.add(buildVideo(cursor));
            }
            cursor.close();
        }
        // Sorts once, after all rows are in.
        Collections.sort(videos, comparator);
    }

    /**
     * Clears both lists before loading, since loadVideos and buildFolders only append.
     */
    public void reload() {
        folders.clear();
        videos.clear();
        loadVideos();
        buildFolders();
    }


    public List<VideoFolder> getFolders() {
        return folders;
    }

    public VideoDataCenter() {
        loadVideos();
        buildFolders();
    }
}
