// Stand-in for the Umeng share SDK's UMWXHandler (not served by the registry): the WeChat platform
// handler. It hands out the WeChat SDK's own API object (served), registered with the app id given
// to PlatformConfig.setWeixin.
package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class UMWXHandler {
    private final IWXAPI api;

    public UMWXHandler(Context context, String appId) {
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    public IWXAPI getWXApi() {
        return api;
    }
}
