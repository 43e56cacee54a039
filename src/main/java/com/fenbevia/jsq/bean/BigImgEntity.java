/*
 * Wraps an Image with a selection flag and can travel through a Parcel. The first constructor
 * copies all ten Image fields from an existing image. The second constructor takes those fields
 * directly and is used by CREATOR when rebuilding from a Parcel. getURL returns the image's data
 * string, and the SelectURL methods read and set the flag.
 */
package com.fenbevia.jsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BigImgEntity extends Image implements SelectURL {

    /**
     * The flag is held as an int (1 or 0) because it is written to the Parcel with writeInt.
     */
    private int selected = 1;

    /**
     * All ten Image fields are copied into the new object; it holds no reference to the source
     * image.
     */
    public BigImgEntity(boolean selected, Image image) {
        super(image.getId(), image.getData(), image.getSize(), image.getDisplayName(),
                image.getMimeType(), image.getName(), image.getDateAdded(),
                image.getDateModified(), image.getBucketId(), image.getBucketDisplayName());

        this.selected = selected ? 1 : 0;
    }

    public BigImgEntity(boolean selected, String id, String data, long size, String displayName, String mimeType, String name, String dateAdded, String dateModified, String bucketId, String bucketDisplayName) {
        super(id, data, size, displayName, mimeType, name, dateAdded, dateModified, bucketId,
                bucketDisplayName);

        this.selected = selected ? 1 : 0;
    }

    @Override
    public String getURL() {
        return getData();
    }

    @Override
    public boolean isSelected() {
        return 1 == selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected ? 1 : 0;
    }

    /**
     * The write order is the selected int followed by the ten Image fields. createFromParcel reads
     * the same sequence, so the two methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selected);
        dest.writeString(getId());
        dest.writeString(getData());
        dest.writeLong(getSize());
        dest.writeString(getDisplayName());
        dest.writeString(getMimeType());
        dest.writeString(getName());
        dest.writeString(getDateAdded());
        dest.writeString(getDateModified());
        dest.writeString(getBucketId());
        dest.writeString(getBucketDisplayName());
    }

    public static final Parcelable.Creator<BigImgEntity> CREATOR = new Parcelable.Creator<BigImgEntity>() {
        @Override
        public BigImgEntity createFromParcel(Parcel source) {
            // The int is converted back to a boolean: only 1 means selected.
            return new BigImgEntity(source.readInt() == 1, source.readString(),
                    source.readString(), source.readLong(), source.readString(),
                    source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString());
        }

        @Override
        public BigImgEntity[] newArray(int size) {
            return new BigImgEntity[size];
        }
    };
}
