/*
 * A NameAndId menu item with a font colour that can be written to and read from a Parcel. The
 * two-argument constructor uses 0xFF000000 as the colour, which in ARGB form is opaque black.
 * writeToParcel writes the parent's fields before the colour, and CREATOR reads them back in that
 * order.
 */
package com.fenbevia.jsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Menu extends NameAndId implements Parcelable {

    private int fontColor;

    public Menu(int id, String name) {
        this(id, name, 0xFF000000);
    }

    public Menu(int id, String name, int fontColor) {
        super(id, name);

        this.fontColor = fontColor;
    }

    public int getFontColor() {
        return fontColor;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields are written first. The creator below reads an int and then a string
        // before the colour, so this only works if the parent writes the id and then the name, in
        // that order.
        super.writeToParcel(dest, flags);

        dest.writeInt(fontColor);
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel source) {
            // The reads follow the write order: id, then name, then fontColor.
            return new Menu(source.readInt(), source.readString(), source.readInt());
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
