package com.fenbevia.jsq.concrete.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A serving unit of a food (a bowl, a piece, ...) with the weight and calories of one unit.
 * Units are equal when their ids are, so a Unit built from an id finds the listed one.
 */
public class Unit implements Parcelable {
    private int id;
    private String name;
    private double weight;
    private double calories;

    /**
     * A blank unit: id 0, no name, no weight.
     */
    public Unit() {
        this(0);
    }

    public Unit(int id) {
        this.id = id;
        this.name = "";
    }

    public Unit(JSONObject jsonObject) {
        id = jsonObject.optInt("id", 0);
        name = jsonObject.optString("name", "");
        weight = jsonObject.optDouble("weight", 0);
        calories = jsonObject.optDouble("calories", 0);
    }

    protected Unit(Parcel in) {
        id = in.readInt();
        name = in.readString();
        weight = in.readDouble();
        calories = in.readDouble();
    }

    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    public double getCalories() {
        return calories;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Unit && ((Unit) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeDouble(weight);
        dest.writeDouble(calories);
    }
}
