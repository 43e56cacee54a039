/*
 * A generic form request that holds a list of image file paths and a tag. fillParams walks the
 * path list in order and builds a File for each path. parseObject and getPath both return null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.FormRequest;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageArrayUploadReq<T> extends FormRequest<T> {
    public static final int IMAGE_ARRAY_UPLOAD_REQUEST_CODE = 46;

    /**
     * Holds the caller's list itself, not a copy, so later changes to that list are seen when
     * fillParams runs.
     */
    private final List<String> images;
    private String tag;

    /**
     * Passes null for the session-failure and load observers.
     */
    public ImageArrayUploadReq(List<String> imgList, String tag, OnParseObserver2<? super T> onParseObserver) {
        this(imgList, tag, null, null, onParseObserver);
    }

    public ImageArrayUploadReq(List<String> imgList, String tag, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super T> onParseObserver) {
        super(IMAGE_ARRAY_UPLOAD_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        images = imgList;
        this.tag = tag;
    }

    @Override
    protected void fillParams(List<NameValueParams> nvParams) {
        final List<File> files = new ArrayList<>();

        // Index order is kept, so files lines up with images position by position. An empty list
        // gives an empty files list, and a null images list throws NullPointerException here.
        for (int i = 0; i < images.size(); ++i) {
            files.add(new File(images.get(i)));
        }
    }

    @Override
    protected T parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return null;
    }
}
