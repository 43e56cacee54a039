/*
 * Reuses all of BannersReq's Banner parsing and its version and OS parameters. It changes only the
 * request code, which it sets through the request-code constructor, and the path.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Banner;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

/**
 * 活动页弹窗
 */
@RequireLogin
@CacheLoad
public class BannersActivePopupReq extends BannersReq {
    public static final int requestCode2 = 1020;

    public BannersActivePopupReq(OnParseObserver2<? super List<Banner>> onParseObserver) {
        super(requestCode2, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/active-popup";
    }
}
