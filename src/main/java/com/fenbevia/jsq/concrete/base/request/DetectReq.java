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
     * The path of the original image. It is uploaded alongside the cropped image under
     * "originalFile".
     */
    private String filePath2;//原图

    /**
     * The crop path goes to the base upload request, and the original path is kept here for
     * fillParams.
     */
    public DetectReq(String originalPath, String cropPath, OnFailSessionObserver2 observer1, OnLoadObserver2 observer2, OnParseObserver2<? super DetectResult> observer3) {
        super(cropPath, observer1, observer2, observer3);
        this.filePath2 = originalPath;
    }

    public DetectReq(String originalPath, String cropPath, OnFailSessionObserver2 observer1, OnParseObserver2<? super DetectResult> observer2) {
        this(originalPath, cropPath, observer1, null, observer2);
    }

    public DetectReq(String originalPath, String cropPath, OnParseObserver2<? super DetectResult> observer) {
        this(originalPath, cropPath, null, null, observer);
    }

    /**
     * This constructor takes only the crop path and passes an empty original path.
     */
    public DetectReq(String cropPath, OnFailSessionObserver2 observer1, OnLoadObserver2 observer2, OnParseObserver2<? super DetectResult> observer3) {
        this("", cropPath, observer1, observer2, observer3);
    }

    /**
     * The base parameters are filled first, so "originalFile" is appended after them.
     */
    @Override
    protected void fillParams(List<NameValueParams> params) {
        super.fillParams(params);
        // The crop-only constructor has no original to upload.
        if (!TextUtils.isEmpty(filePath2)) {
            params.add(new NameValueParams("originalFile", new File(filePath2)));
        }
    }

    /**
     * The reply object is parsed into a DetectResult, and this request is sent to version "v2" of
     * the detect path.
     */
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
