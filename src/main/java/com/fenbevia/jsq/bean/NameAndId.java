package com.fenbevia.jsq.bean;

import android.os.Parcel;

/**
 * An id with a display name. Subclasses that are Parcelable write the id, then the name, through
 * writeToParcel.
 */
public class NameAndId implements NameID {
    private int id;

    private String name;

    public NameAndId(int id, String name) {
        this.id = id;

        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }
}
