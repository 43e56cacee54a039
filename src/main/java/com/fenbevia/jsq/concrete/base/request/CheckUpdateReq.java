/*
 * Checks whether the installed build is the latest one. It sends a GET to "/ver/android/check"
 * with the app's version code as the "ver" parameter, and the reply's "latest" flag becomes the
 * Boolean result.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：检查更新
 *
 */
@RequireLogin
public class CheckUpdateReq extends Get<Boolean> {
    public static final int REQUEST_CODE = 23;

    public CheckUpdateReq(OnParseObserver2<? super Boolean> onParseObserver) {
        // Convenience form that registers no failure or load observer.
        this(null, null, onParseObserver);
    }

    @Override
    protected String getPath() {
        // The platform segment is a constant, so the path is always "/ver/android/check".
        return String.format(Locale.CHINA,"/ver/%s/check","android");
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params=super.createParams();
        // The version code is read from the application instance each time the parameters are
        // built and sent as a decimal string.
        params.add(new NameValueParams("ver",String.valueOf(AppUtil.getVersionCode(AppManager.getInstance()))));
        return params;
    }

    public CheckUpdateReq(OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super Boolean> onParseObserver) {
        super(REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
    }

    @Override
    protected Boolean parseObject(JSONObject jsonBody) throws JSONException {
        // A missing "latest" field yields false, which is the same result as the server reporting
        // that the build is not the latest.
        return jsonBody.optBoolean("latest",false);
    }

}
