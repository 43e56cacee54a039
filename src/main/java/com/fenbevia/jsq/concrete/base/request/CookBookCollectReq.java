/*
 * Reuses CookBookReq's filter parameters and item parsing, but pages through
 * "/cook-book/collect-list" instead.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;

@CacheLoad
@RequireLogin
public class CookBookCollectReq extends CookBookReq {

    @Override
    protected String getPath() {
        return "/cook-book/collect-list";
    }
}
