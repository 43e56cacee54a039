/*
 * Sends a GET to /vip/check-show and reduces the reply to its status flag.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class VipCheckShowReq extends Get<Boolean> {
    /**
     * Hex 0x01b6, which is 438, the request code.
     */
    public static final int requestCode = 0x01b6;

    public VipCheckShowReq(OnParseObserver2<? super Boolean> observer) {
        super(requestCode, null, null, observer);
    }

    @Override
    protected Boolean parseObject(JSONObject json) throws JSONException {
        // A missing or unparsable status gives false; org.json also accepts the strings "true" and
        // "false".
        return json.optBoolean("status");
    }

    @Override
    protected String getPath() {
        return "/vip/check-show";
    }
}
