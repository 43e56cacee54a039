/*
 * Records a click on one banner by posting to a path that carries the banner id. No body override
 * is given here, and any reply is dropped as null. The one-argument constructor passes no
 * observers at all.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class BannerClickReq extends Post<Void> {
    public static final int requestCode = 2013;

    private String bannerId;

    public BannerClickReq(String bannerId) {
        this(bannerId, null, null, null);
    }

    public BannerClickReq(String bannerId, OnFailSessionObserver2 onFailObserver,
                          OnLoadObserver2 onLoadObserver,
                          OnParseObserver2<? super Void> onParseObserver) {
        super(requestCode, onFailObserver, onLoadObserver, onParseObserver);
        this.bannerId = bannerId;
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        // The id is inserted into the path as is, so a null id gives "/banner/click/null". The
        // fixed locale has no effect on a %s string argument.
        return String.format(Locale.CHINA, "/banner/click/%s", bannerId);
    }
}
