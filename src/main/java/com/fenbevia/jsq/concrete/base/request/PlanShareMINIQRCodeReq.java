/*
 * Posts to a share path built from the share id and hands back the string found under "file" in
 * the parsed response.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取分享用的小程序二维码
 *
 */

@RequireLogin
public class PlanShareMINIQRCodeReq extends Post<String> {

    public static final int REQUEST_TYPE = 73;

    private String shareId;

    public PlanShareMINIQRCodeReq(String shareId, OnParseObserver2<? super String> observer) {
        super(REQUEST_TYPE, null, null, observer);
        this.shareId = shareId;
    }

    @Override
    protected String getPath() {
        // The id is inserted as is, so a null id yields the literal text null in the path.
        return String.format(Locale.CHINA,"/planCommon/share/%s",shareId);
    }

    @Override
    protected String parseObject(JSONObject jsonObject) throws JSONException {
        // A missing "file" key gives an empty string rather than null, so callers only need to
        // test for emptiness.
        return jsonObject.optString("file","");
    }
}
