/*
 * Fetches the current user's VIP status with a GET to /vip/status on API version v2 and parses the
 * JSON body into a Vip. Each non-null result is then saved through VipCfg, keyed by the app's
 * current user token. The shorter constructors chain down to the four-argument one and fill any
 * observer they lack with null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.concrete.base.bean.Vip;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class VipReq extends Get<Vip> {

    public static final int REQUEST_CODE = 1066;

    public VipReq() {
        this(null);
    }

    public VipReq(OnParseObserver2<? super Vip> ob) {
        this(null, ob);
    }

    public VipReq(OnFailSessionObserver2 of, OnParseObserver2<? super Vip> ob) {
        this(of, null, ob);
    }

    /**
     * Every shorter constructor ends here, so REQUEST_CODE 1066 always reaches Get.
     */
    public VipReq(OnFailSessionObserver2 of, OnLoadObserver2 ol, OnParseObserver2<? super Vip> ob) {
        super(REQUEST_CODE, of, ol, ob);
    }

    @Override
    protected String getPath() {
        return "/vip/status";
    }

    @Override
    protected Vip parseObject(JSONObject j) throws JSONException {
        return new Vip(j);
    }

    @Override
    public void onOutput(String path, com.fenbevia.jsq.bean.Result<Vip> res, CacheType from) {
        // The base handling runs first and runs whatever the body is; only a non-null body is
        // persisted below.
        super.onOutput(path, res, from);
        Vip v = res.getBody();
        if (v == null) {
            return;
        }

        // persist the latest vip status for the current user
        new VipCfg(AppManager.getInstance(), AppManager.getInstance().getUserToken()).saveVip(v);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
