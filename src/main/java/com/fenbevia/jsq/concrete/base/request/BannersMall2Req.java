/*
 * Reuses BannersReq with its own request code and path. The constructor takes a fail observer and
 * a parse observer and passes the load observer on as null. Banner parsing and the version and OS
 * parameters come unchanged from BannersReq.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

@RequireLogin
@CacheLoad
public class BannersMall2Req extends BannersReq {
    public static final int requestCode3 = 1025;

    public BannersMall2Req(OnFailSessionObserver2 failSessionObserver,
                           OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(requestCode3, failSessionObserver, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/banner/good2";
    }

}
