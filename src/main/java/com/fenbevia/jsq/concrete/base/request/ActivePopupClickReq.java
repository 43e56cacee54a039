/*
 * Reports a click on an active popup with a POST whose path carries the popup id. There are no
 * fail or load observers, and parseObject returns null, so the parse observer receives a Void
 * result.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ActivePopupClickReq extends Post<Void> {

    public static final int REQUEST_ID = 658;

    private String popupId;

    public ActivePopupClickReq(String popupId, OnParseObserver2<? super Void> parseObserver) {
        super(REQUEST_ID, null, null, parseObserver);

        this.popupId = popupId;
    }

    @Override
    protected String getPath() {
        // The id goes into the path as is: "p1" gives "/active-popup/click/p1".
        return String.format(Locale.CHINA, "/active-popup/click/%s", popupId);
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }
}
