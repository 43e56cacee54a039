/*
 * POSTs a check-in to "/check-in" under API version "v2" and parses the reply into a CheckIn.
 * Unlike CheckInReq, this class defines no date or other body of its own.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.CheckIn;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class CheckInReqV2 extends Post<CheckIn> {

    public static final int REQUEST_CODE = 951;

    public CheckInReqV2(OnFailSessionObserver2 onFailSessionObserver, OnParseObserver2<? super CheckIn> onParseObserver) {
        // No load observer is passed, so callers receive only the failure and parse callbacks.
        super(REQUEST_CODE, onFailSessionObserver, null, onParseObserver);
    }

    @Override
    protected CheckIn parseObject(JSONObject jsonBody) throws JSONException {
        return new CheckIn(jsonBody);
    }

    @Override
    protected String getPath() {
        return "/check-in";
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
