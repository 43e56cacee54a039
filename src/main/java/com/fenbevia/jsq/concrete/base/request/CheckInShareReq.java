/*
 * Fetches the share content of one check-in with a GET. The share ID is placed in the path as
 * "/check-in/share/{shareId}", and the reply is parsed into CheckInShare.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.CheckInShare;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class CheckInShareReq extends Get<CheckInShare> {

    public final static int REQUEST_CODE = 736;

    private String shareId;

    public CheckInShareReq(String shareId, OnParseObserver2<? super CheckInShare> onParseObserver) {
        // Only a parse observer is accepted; the failure and load observers are null.
        super(REQUEST_CODE, null, null, onParseObserver);
        this.shareId = shareId;
    }

    @Override
    protected String getPath() {
        // The ID is inserted as-is with no URL encoding, and a null ID produces the path
        // "/check-in/share/null".
        return String.format(Locale.CHINA, "/check-in/share/%s", shareId);
    }

    @Override
    protected CheckInShare parseObject(JSONObject jsonBody) throws JSONException {
        return new CheckInShare(jsonBody);
    }

}
