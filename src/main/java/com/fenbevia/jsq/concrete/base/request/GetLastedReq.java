/*
 * Fetches the latest version information for the android platform and wraps the response in a
 * VersionInfo. The class is annotated with both CacheLoad and RequireLogin, and it adds no request
 * parameters of its own.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.VersionInfo;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :最新版本
 */
@CacheLoad
@RequireLogin
public class GetLastedReq extends Get<VersionInfo> {

    public static final int requestCode = 24;

    /**
     * This shortcut passes null for both the session-failure observer and the load observer.
     */
    public GetLastedReq(OnParseObserver2<? super VersionInfo> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetLastedReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super VersionInfo>
                                mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected VersionInfo parseObject(JSONObject response) throws JSONException {
        return new VersionInfo(response);
    }

    @Override
    protected String getPath() {
        // The platform name is a fixed literal, so this always returns /ver/android. Locale.CHINA
        // has no effect on a %s conversion.
        return String.format(Locale.CHINA, "/ver/%s", "android");
    }
}
