/*
 * PUTs a plan record's image to "/planCommon/img": the record id, image URL and numeric image type
 * go in a JSON body, and no value is parsed from the reply. One constructor takes a
 * session-failure observer and the other does not; both pass a null load observer.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改计划记录的图片
 */
@RequireLogin
public class PlanRAndFImageReq extends Put<Void> {

    public static final int requestCode = 471;
    private String recordId;
    private String imageUrl;
    private int imageType;

    public PlanRAndFImageReq(String recordId,
                             String imageUrl,
                             int imageType, OnParseObserver2<? super Void> onParseObserver2) {
        // This form has no session-failure observer, so null is passed for it as well as for the
        // load observer.
        super(requestCode, null, null, onParseObserver2);
        this.recordId = recordId;
        this.imageUrl = imageUrl;
        this.imageType = imageType;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", recordId);
        // A null imageUrl makes org.json drop the "img" key.
        object.put("img", imageUrl);
        // imageType is sent as a JSON number, while id and img are strings.
        object.put("imgType", imageType);
        return object.toString();
    }

    public PlanRAndFImageReq(String recordId,
                             String imageUrl,
                             int imageType,
                             OnFailSessionObserver2 onFailSessionObserver2, OnParseObserver2<? super Void> onParseObserver2) {
        // Same fields as the shorter form, with the session-failure observer passed on.
        super(requestCode, onFailSessionObserver2, null, onParseObserver2);
        this.recordId = recordId;
        this.imageUrl = imageUrl;
        this.imageType = imageType;
    }

    @Override
    protected Void parseObject(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/planCommon/img";
    }
}
