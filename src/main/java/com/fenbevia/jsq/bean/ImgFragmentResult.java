/*
 * Carries the result of an image selection as a Parcelable: the ImgFragmentTarget it belongs to,
 * plus a list of paths and a list of URLs. writeToParcel and the Parcel constructor handle the
 * same three fields in the same order, and CREATOR uses that constructor to rebuild the object.
 */
package com.fenbevia.jsq.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImgFragmentResult implements Parcelable {

    private ImgFragmentTarget target;

    private List<String> paths;

    private List<String> urls;

    public ImgFragmentResult(ImgFragmentTarget target, List<String> paths, List<String> urls) {
        this.target = target;

        this.paths = paths;

        this.urls = urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getPaths() {
        return paths;
    }

    public ImgFragmentTarget getTarget() {
        return target;
    }

    public List<String> getUrls() {
        return urls;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is target, paths, urls. The Parcel constructor reads them in the same order,
        // so both must change together.
        dest.writeParcelable(target, flags);

        dest.writeStringList(paths);

        dest.writeStringList(urls);
    }

    public static final Creator<ImgFragmentResult> CREATOR = new Creator<ImgFragmentResult>() {
        @Override
        public ImgFragmentResult createFromParcel(Parcel source) {
            return new ImgFragmentResult(source);
        }

        @Override
        public ImgFragmentResult[] newArray(int size) {
            return new ImgFragmentResult[size];
        }
    };

    protected ImgFragmentResult(Parcel in) {
        // The ImgFragmentTarget class loader is passed so that readParcelable can find that
        // class's CREATOR.
        target = in.readParcelable(ImgFragmentTarget.class.getClassLoader());

        paths = in.createStringArrayList();

        urls = in.createStringArrayList();
    }
}
