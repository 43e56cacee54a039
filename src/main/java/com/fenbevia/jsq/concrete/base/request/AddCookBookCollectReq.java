package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects or uncollects a cookbook. OPTION_COLLECT (1) collects and OPTION_CANCEL (2) cancels.
 */
@RequireLogin
public class AddCookBookCollectReq extends Post<Void> {

    public static final int REQUEST_ID = 156;

    public static final int OPTION_COLLECT = 1;
    public static final int OPTION_CANCEL = 2;

    private String cookBookId;
    private int option;

    public AddCookBookCollectReq(String cookBookId, int option, OnParseObserver2<? super Void> parseObserver) {
        super(REQUEST_ID, null, null, parseObserver);

        this.cookBookId = cookBookId;
        this.option = option;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", cookBookId);
        // The option is sent as given. Values other than 1 or 2 are not rejected here.
        json.put("option", option);

        return json.toString();
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/cook-book/collect";
    }
}
