/*
 * Holds the columns of one device image and carries them between components as a Parcelable. The
 * fields are set only through the constructors and have getters only, so an instance does not
 * change once built.
 */
package com.fenbevia.jsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A device image as read from MediaStore. Dates are kept as the strings the cursor gives.
 */
public class Image implements Parcelable {
    private String id;

    private String data;

    /**
     * Stays 0 for an image made with the empty constructor.
     */
    private long size;

    private String displayName;

    private String mimeType;

    private String name;

    private String dateAdded;

    private String dateModified;

    private String bucketId;

    private String bucketDisplayName;

    /**
     * An empty image: every field is null and the size 0.
     */
    public Image() {
    }

    public Image(String id, String data, long size, String displayName, String mimeType, String name,
                 String dateAdded, String dateModified, String bucketId, String bucketDisplayName) {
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
    }

    public String getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public long getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        return dateAdded;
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

    @Override
    public int describeContents() {
        // Nothing here holds file descriptors, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in constructor order, which CREATOR reads back.
        dest.writeString(id);
        // Parcel's writeString and readString carry null, so null fields come back as null.
        dest.writeString(data);
        // The only long, in third place; reading it with readString or at another position would
        // shift every field after it.
        dest.writeLong(size);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeString(name);
        dest.writeString(dateAdded);
        dest.writeString(dateModified);
        dest.writeString(bucketId);
        dest.writeString(bucketDisplayName);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so these reads run in parameter order: id,
            // data, the long size, then the seven remaining strings, as writeToParcel wrote them.
            return new Image(source.readString(), source.readString(), source.readLong(),
                    source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(),
                    source.readString());
        }

        @Override
        public Image[] newArray(int size) {
            // Elements start null.
            return new Image[size];
        }
    };
}
