/*
 * Sends a logged-in PUT whose path carries a discuss id and a top flag. The reply body is not
 * turned into a value.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ExpTopReq extends Put<Void> {

    public static final int requestType = 0x4D;

    private String discussId;
    private int topFlag;

    public ExpTopReq(String discussId, int topFlag, OnParseObserver2<? super Void> parseObserver) {
        super(requestType, null, null, parseObserver);
        this.discussId = discussId;
        this.topFlag = topFlag;
    }

    @Override
    protected Void parseObject(JSONObject obj) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        // Both values go into the path; for example, discussId "abc" with topFlag 1 gives
        // "/discuss/ex-top/abc/1". A null discussId becomes the text "null", and the locale has no
        // effect on %s.
        return String.format(Locale.CHINA, "/discuss/ex-top/%s/%s", discussId, String.valueOf(topFlag));
    }

}
