/*
 * Fetches an app ticket with a GET request and, after parsing, passes it to the WebViewSdk
 * singleton. The constructors chain down to the three-argument form and fill any missing observers
 * with null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.web.library.groups.webviewsdk.core.WebViewSdk;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@Deprecated
public class AppTicketReq extends Get<String> {
    public static final int requestCode = 712;

    public AppTicketReq() {
        this(null);
    }

    public AppTicketReq(OnParseObserver2<? super String> observer) {
        this(null, null, observer);
    }

    public AppTicketReq(OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadListener,
                        OnParseObserver2<? super String> observer) {
        super(requestCode, failSessionObserver, loadListener, observer);
    }

    @Override
    protected String parseObject(JSONObject jsonObject) throws JSONException {
        // A reply without appTicket yields an empty string rather than null. That empty string is
        // still handed to the SDK.
        return jsonObject.optString("appTicket", "");
    }

    @Override
    protected String getPath() {
        return "/wm/ticket";
    }

    @Override
    public void onParsed(String result) {
        // Runs the base handling first and only then stores the ticket in the SDK.
        super.onParsed(result);
        WebViewSdk.getInstance().setAppTicket(result);
    }
}
