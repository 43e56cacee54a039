/*
 * Uploads a cropped food photo for detection and parses the reply into a DetectResult. The crop
 * path goes to the BaseFileUploadReq constructor, and fillParams adds the original image as a
 * second file named originalFile when one was given. getPath and getApiVersion supply the endpoint
 * and the v2 version.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.text.TextUtils;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.request.BaseFileUploadReq;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class DetectReq extends BaseFileUploadReq<DetectResult> {

    /**
     * Empty when the request is built through the crop-only constructor.
     */
    private String originalPath;//原图

    /**
     * Main constructor; the other three fill in null observers or an empty original path and then
     * call this one.
     */
    public DetectReq(String originalPath, String cropPath, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super DetectResult> parseObserver) {
        super(cropPath, failObserver, loadObserver, parseObserver);
        this.originalPath = originalPath;
    }

    public DetectReq(String originalPath, String cropPath, OnFailSessionObserver2 failObserver, OnParseObserver2<? super DetectResult> parseObserver) {
        this(originalPath, cropPath, failObserver, null, parseObserver);
    }

    public DetectReq(String originalPath, String cropPath, OnParseObserver2<? super DetectResult> observer) {
        this(originalPath, cropPath, null, null, observer);
    }

    public DetectReq(String cropPath, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super DetectResult> parseObserver) {
        // Passes an empty string rather than null, and fillParams treats both the same way through
        // TextUtils.isEmpty.
        this("", cropPath, failObserver, loadObserver, parseObserver);
    }

    @Override
    protected void fillParams(List<NameValueParams> params) {
        // The base fills its own entries first, so originalFile follows them in the list.
        super.fillParams(params);
        // The crop-only constructor has no original to upload.
        if (!TextUtils.isEmpty(originalPath)) {
            params.add(new NameValueParams("originalFile", new File(originalPath)));
        }
    }

    @Override
    protected DetectResult parseObject(JSONObject response) throws JSONException {
        return new DetectResult(response);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/detect/img/detect";
    }
}
