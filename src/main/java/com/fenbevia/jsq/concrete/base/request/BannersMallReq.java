/*
 * Reuses BannersReq and changes only the path. It declares no request code, so both constructors
 * end up using BannersReq.requestCode. The second constructor passes a fail observer and leaves
 * the load observer null.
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
public class BannersMallReq extends BannersReq {

    public BannersMallReq(OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(onParseObserver);
    }

    public BannersMallReq(OnFailSessionObserver2 failSessionObserver,
                          OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(failSessionObserver, null, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/banner/mall";
    }

}
