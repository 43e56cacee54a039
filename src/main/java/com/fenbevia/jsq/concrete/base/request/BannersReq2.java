package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

/**
 * The banner list of BannersReq (same path and request code 1024) for reloads. It carries no
 * CacheLoad, so a reload always fetches fresh banners instead of replaying the cached ones.
 */
@RequireLogin
public class BannersReq2 extends BannersReq {

    public BannersReq2(OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(onParseObserver);
    }
}
