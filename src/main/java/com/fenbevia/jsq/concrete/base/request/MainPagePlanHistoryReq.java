/*
 * Reuses MainPagePlanReq's parsing into a MainPagePlan but targets a history path that ends with
 * the given period.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MainPagePlan;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

/**
 * 历史主页
 */
@RequireLogin
public class MainPagePlanHistoryReq extends MainPagePlanReq {
    private String period;

    public MainPagePlanHistoryReq(String period, OnParseObserver2<? super MainPagePlan> onParseObserver) {
        super(onParseObserver);
        this.period = period;
    }

    @Override
    protected String getPath() {
        // For example, period "202401" gives /planCommon/home-page-history/202401. A null period
        // becomes the text "null".
        return String.format(Locale.CHINA, "/planCommon/home-page-history/%s", period);
    }
}
