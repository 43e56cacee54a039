/*
 * Holds one nutrient, built from its values, from server JSON, or from a Parcel when passed
 * between Android components. writeToParcel and the Parcel constructor must keep the same field
 * order (name, num, unit, percentage), or values land in the wrong fields.
 */
package com.fenbevia.jsq.concrete.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One nutrient of a package food: amount (num) in its unit and, when the server has worked it
 * out, its share (percentage). fastjson sends the getters' names as the JSON keys.
 */
public class Nutrient implements Parcelable {
    private String name;
    private double num;
    private String unit;
    private double percentage;

    /**
     * percentage is not set on this path, so it keeps the default 0.
     */
    public Nutrient(String name, double num, String unit) {
        this.name = name;
        this.num = num;
        this.unit = unit;
    }

    public Nutrient(JSONObject jsonObject) {
        name = jsonObject.optString("name", "");
        num = jsonObject.optDouble("num", 0);
        unit = jsonObject.optString("unit", "");
        percentage = jsonObject.optDouble("percentage", 0);
    }

    protected Nutrient(Parcel in) {
        name = in.readString();
        num = in.readDouble();
        unit = in.readString();
        percentage = in.readDouble();
    }

    /**
     * Android calls createFromParcel to rebuild a Nutrient from what writeToParcel wrote. newArray
     * only allocates an empty array of the given size.
     */
    public static final Creator<Nutrient> CREATOR = new Creator<Nutrient>() {
        @Override
        public Nutrient createFromParcel(Parcel in) {
            return new Nutrient(in);
        }

        @Override
        public Nutrient[] newArray(int size) {
            return new Nutrient[size];
        }
    };

    public String getName() {
        return name;
    }

    public double getNum() {
        return num;
    }

    public double getPercentage() {
        return percentage;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * No file descriptors are written, so the flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(num);
        dest.writeString(unit);
        dest.writeDouble(percentage);
    }
}
