package com.fenbevia.jsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describes how an image picker is set up: the maximum number of images, the container id, the
 * tag, the grid column count, and whether adding is forced along with the message to show when it
 * is. It is Parcelable so it can travel between components.
 */
public class ImgFragmentTarget implements Parcelable {
    /**
     * This column count is used by the three-argument constructor.
     */
    public static final int DEFAULT_COLUMNS = 4;

    private int maxCount;

    private int containerId;

    private int columns;

    private String tag;

    // 是否强制添加
    private boolean forcedAdd;

    // 强制添加时提示信息
    private String forceAddInfo;

    /**
     * The constructors chain downward. The three-argument form sets columns to 4, the
     * four-argument form sets forcedAdd to false and forceAddInfo to "", and the six-argument form
     * assigns every field.
     */
    public ImgFragmentTarget(int containerId, String tag, int maxCount) {
        this(containerId, tag, maxCount, DEFAULT_COLUMNS);
    }

    public ImgFragmentTarget(int containerId, String tag, int maxCount, int columns) {
        this(containerId, tag, maxCount, columns, false, "");
    }

    public ImgFragmentTarget(int containerId, String tag, int maxCount, int columns, boolean forcedAdd, String forceAddInfo) {
        this.containerId = containerId;

        this.tag = tag;

        this.maxCount = maxCount;

        this.columns = columns;

        this.forcedAdd = forcedAdd;

        this.forceAddInfo = forceAddInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getColumns() {
        return columns;
    }

    public int getContainerId() {
        return containerId;
    }

    public String getForceAddInfo() {
        return forceAddInfo;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public String getTag() {
        return tag;
    }

    public boolean isForcedAdd() {
        return forcedAdd;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is maxCount, tag, containerId, columns, forcedAdd as an int, then
        // forceAddInfo. The Parcel constructor must read in exactly this order.
        dest.writeInt(maxCount);
        dest.writeString(tag);
        dest.writeInt(containerId);
        dest.writeInt(columns);
        dest.writeInt(forcedAdd ? 1 : 0);
        dest.writeString(forceAddInfo);
    }

    public static final Creator<ImgFragmentTarget> CREATOR = new Creator<ImgFragmentTarget>() {
        @Override
        public ImgFragmentTarget createFromParcel(Parcel source) {
            return new ImgFragmentTarget(source);
        }

        @Override
        public ImgFragmentTarget[] newArray(int size) {
            return new ImgFragmentTarget[size];
        }
    };

    protected ImgFragmentTarget(Parcel in) {
        maxCount = in.readInt();

        tag = in.readString();

        containerId = in.readInt();

        columns = in.readInt();

        // forcedAdd was written as 1 or 0, so only 1 restores true.
        forcedAdd = in.readInt() == 1;

        forceAddInfo = in.readString();
    }
}
