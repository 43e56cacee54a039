/*
 * Sends a PUT to /welfare/next/ followed by the welfare id. Only a parse observer is passed, and
 * parseObject always returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class WelfareNextReq extends Put<Void> {

    public static final int REQUEST_CODE = 343;
    private String welfareId;

    public WelfareNextReq(String welfareId, OnParseObserver2<? super Void> ob) {
        super(REQUEST_CODE, null, null, ob);
        this.welfareId = welfareId;
    }

    @Override
    protected String getPath() {
        // The id is inserted as given; a null id becomes the text null in the path.
        return String.format(Locale.CHINA, "/welfare/next/%s", welfareId);
    }

    @Override
    protected Void parseObject(JSONObject j) throws JSONException {
        return null;
    }
}
