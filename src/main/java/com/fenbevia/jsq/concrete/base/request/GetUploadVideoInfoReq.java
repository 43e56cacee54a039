/*
 * A login-required GET that sends a file name and a title to the video upload creation path and
 * turns the JSON reply into an UploadVideoInfo. The class supplies three overrides to its Get
 * base: getPath for the path, createParams for the query pairs, and parseObject for the reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.UploadVideoInfo;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class GetUploadVideoInfoReq extends Get<UploadVideoInfo> {
    public static final int UPLOAD_VIDEO_INFO_REQUEST_CODE = 50;
    private String fileName;
    private String title;

    /**
     * Short form that passes null for both the session-failure and load observers.
     */
    public GetUploadVideoInfoReq(String fileName, String title, OnParseObserver2<? super UploadVideoInfo> onParseObserver) {
        this(fileName, title, null, null, onParseObserver);
    }

    public GetUploadVideoInfoReq(String fileName, String title, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super UploadVideoInfo> onParseObserver) {
        super(UPLOAD_VIDEO_INFO_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.fileName = fileName;
        this.title = title;
    }

    @Override
    protected String getPath() {
        return "/aliyunVideo/createUploadVideo";
    }

    @Override
    protected UploadVideoInfo parseObject(JSONObject json) throws JSONException {
        // The whole reply object is handed to UploadVideoInfo, which does the field reading.
        return new UploadVideoInfo(json);
    }

    @Override
    @NonNull
    protected List<NameValueParams> createParams() {
        // Starts from the base class's pairs and appends fileName, then title, so both sit after
        // any inherited pairs. A null field is still appended as a pair whose value is null.
        final List<NameValueParams> pairs = super.createParams();

        pairs.add(new NameValueParams("fileName", fileName));
        pairs.add(new NameValueParams("title", title));
        return pairs;
    }
}
