/*
 * Posts to /vip/try with no custom body and discards the reply content. When the reply is parsed,
 * it starts a new VipReq before passing control on to the base onParsed.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class TryVipReq extends Post<Void> {
    /**
     * Request code given to the Post base class.
     */
    public static final int requestCode = 511;

    public TryVipReq(OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> observer) {
        super(requestCode, failObserver, loadObserver, observer);
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/vip/try";
    }

    @Override
    public void onParsed(Void aVoid) {
        // Launched before super.onParsed, so the follow-up request is already under way when the
        // observer is told of success.
        new VipReq().executeTask();
        super.onParsed(aVoid);
    }
}
