/*
 * Loads the community banner list with a GET request. ListGet gets one BannerCommunity per JSON
 * item through parseItemObject, and createParams adds the app version code and OS name to the
 * request parameters built by the base class. The shorter constructor leaves the fail and load
 * observers null, and the API version is set to v1 here.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.BannerCommunity;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class BannerCommunityReq extends ListGet<BannerCommunity> {
    public static final int requestCode = 1024;

    public BannerCommunityReq(OnParseObserver2<? super List<BannerCommunity>> onParseObserver) {
        this(null, null, onParseObserver);
    }

    public BannerCommunityReq(OnFailSessionObserver2 failSessionObserver,
                              OnLoadObserver2 loadListener,
                              OnParseObserver2<? super List<BannerCommunity>> onParseObserver) {
        super(requestCode, failSessionObserver, loadListener, onParseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Extends the list returned by the base class instead of building a new one, so any
        // parameters the base adds are kept. The version code is sent as decimal text under v, and
        // os is always "android".
        List<NameValueParams> list = super.createParams();
        AppManager appManager = AppManager.getInstance();
        list.add(new NameValueParams("v", String.valueOf(appManager.getVersionCode())));
        list.add(new NameValueParams("os", "android"));
        return list;
    }

    @Override
    protected BannerCommunity parseItemObject(JSONObject jsonObject) throws JSONException {
        return new BannerCommunity(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/banner/community";
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }

}
