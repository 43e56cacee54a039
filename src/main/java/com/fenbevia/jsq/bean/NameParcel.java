/*
 * Combines Name with Parcelable for named objects that can travel through a Parcel.
 */
package com.fenbevia.jsq.bean;

import android.os.Parcelable;

public interface NameParcel extends Name, Parcelable {

}
