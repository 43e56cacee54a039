/*
 * Loads a banner list with a GET request and serves as the base for the other banner requests,
 * which override getPath and sometimes the request code. ListGet calls parseItemObject once per
 * JSON item to build each Banner. createParams appends the version code and OS name to the base
 * parameters.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class BannersReq extends ListGet<Banner> {
    public static final int requestCode = 1024;

    /**
     * The first two constructors use this class's own requestCode. The last two let subclasses
     * pass their own code.
     */
    public BannersReq(OnParseObserver2<? super List<Banner>> onParseObserver) {
        this(null, null, onParseObserver);
    }

    public BannersReq(OnFailSessionObserver2 failSessionObserver,
                      OnLoadObserver2 loadListener,
                      OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(requestCode, failSessionObserver, loadListener, onParseObserver);
    }

    public BannersReq(int requestCode, OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(requestCode, null, null, onParseObserver);
    }

    public BannersReq(int requestCode, OnFailSessionObserver2 failSessionObserver,
                      OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(requestCode, failSessionObserver, null, onParseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The base list is extended, not replaced, so the parameters ListGet adds are kept, with v
        // and os appended after them.
        List<NameValueParams> list = super.createParams();
        AppManager appManager = AppManager.getInstance();
        list.add(new NameValueParams("v", String.valueOf(appManager.getVersionCode())));
        list.add(new NameValueParams("os", "android"));
        return list;
    }

    @Override
    protected Banner parseItemObject(JSONObject jsonObject) throws JSONException {
        return new Banner(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/banner";
    }

}
