// Stand-in for the Umeng share SDK's UMShareAPI (not served by the registry): the entry point that
// holds the platform handlers. Only WeChat has one.
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;
    private UMWXHandler wxHandler;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * The WeChat handler is made on first use, so it takes the app id set after get(). Other
     * platforms have no handler and give null.
     */
    public synchronized UMWXHandler getHandler(SHARE_MEDIA platform) {
        if (platform != SHARE_MEDIA.WEIXIN && platform != SHARE_MEDIA.WEIXIN_CIRCLE) {
            return null;
        }
        if (wxHandler == null) {
            wxHandler = new UMWXHandler(context, PlatformConfig.weixinAppId);
        }
        return wxHandler;
    }
}
