/*
 * Deletes a food package by placing its id in the path under /user-food/package. It accepts fail,
 * load and parse observers, and parseObject returns null because the response content is not used.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Delete;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class DeletePackFoodReq extends Delete<Void> {

    public static final int requestCode = 2012;
    private String packageId;

    public DeletePackFoodReq(String packageId, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.packageId = packageId;
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        // A null packageId would appear as the text null in this segment.
        return String.format(Locale.CHINA, "/user-food/package/%s", packageId);
    }
}
