/*
 * Holds the columns of one device video and carries them between components as a Parcelable. The
 * text fields start as empty strings, and id, data, displayName, name and duration have setters.
 * An instance built empty can therefore be filled in field by field later.
 */
package com.fenbevia.jsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device video as read from MediaStore, with its duration in milliseconds.
 */
public class Video implements Parcelable {
    /**
     * These defaults apply only to the empty constructor; the full constructor and CREATOR store
     * whatever they are given, null included.
     */
    private String id = "";

    private String data = "";

    private long size;

    private String displayName = "";

    private String mimeType = "";

    private String name = "";

    private String dateAdded = "";

    private String dateModified = "";

    private String bucketId = "";

    private String bucketDisplayName = "";

    /**
     * Stays 0 until set by the constructor or setDuration.
     */
    private long duration;

    /**
     * An empty video, which stands for "no video chosen": the text fields are empty strings, so
     * getData() can be compared without a null check.
     */
    public Video() {
    }

    public Video(String id, String data, long size, String displayName, String mimeType, String name,
                 String dateAdded, String dateModified, String bucketId, String bucketDisplayName,
                 long duration) {
        this.id = id;
        this.data = data;
        this.size = size;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.name = name;
        this.dateAdded = dateAdded;
        this.dateModified = dateModified;
        this.bucketId = bucketId;
        this.bucketDisplayName = bucketDisplayName;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return name;
    }

    public String getDateModified() {
        return dateModified;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketDisplayName() {
        return bucketDisplayName;
    }

    public long getDuration() {
        return duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in constructor order, which CREATOR reads back.
        dest.writeString(id);
        dest.writeString(data);
        // size and duration are the only longs, in third and last place; each read in CREATOR must
        // use the same type at the same position.
        dest.writeLong(size);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(name);
        dest.writeString(dateAdded);
        dest.writeString(dateModified);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
        dest.writeLong(duration);
    }

    public static final Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel source) {
            // Arguments are evaluated left to right, so this reads id, data, size, the seven
            // remaining strings and then duration, in the order they were written.
            return new Video(source.readString(), source.readString(), source.readLong(),
                    source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readLong());
        }

        @Override
        public Video[] newArray(int size) {
            // Elements start null.
            return new Video[size];
        }
    };
}
