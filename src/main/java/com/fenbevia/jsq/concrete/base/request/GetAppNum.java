/*
 * Calls /homePage/generation-appNum to generate an application number. parseObject returns null
 * for any response, so the request's value type is Void.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :生成应用编号
 */
@RequireLogin
public class GetAppNum extends Get<Void> {

    public GetAppNum(){
        // The no-argument form uses request code 9999 and passes null for all three observers.
        super(9999, null, null, null);
    }

    /**
     * The caller chooses the request code and all three observers. The parse observer is a raw
     * type because no value is produced.
     */
    public GetAppNum(int requestCode, OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver,
                     OnParseObserver2 mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/homePage/generation-appNum";
    }
}
