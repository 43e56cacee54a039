/*
 * Deletes one detection record by putting its id in the request path. No parameters are added, and
 * parseObject ignores the response and returns null, so observers learn only that the call
 * completed.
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
public class DelDetectRecordReq extends Delete<Void> {

    public static final int requestCode = 77;

    private String detectId;

    public DelDetectRecordReq(String detectId, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, failObserver, loadObserver, parseObserver);
        this.detectId = detectId;
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        // %s writes a null id as the text null, so the id must be set before the path is built.
        return String.format(Locale.CHINA, "/detect/%s", detectId);
    }
}
