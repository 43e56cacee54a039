/*
 * A login-required GET for the plan home page, parsed into a MainPagePlan. Its three constructors
 * chain downward, each filling in null for the observers it does not take, and end at the one that
 * passes the request code to Get.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MainPagePlan;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class MainPagePlanReq extends Get<MainPagePlan> {
    public static final int MAIN_PAGE_PLAN_REQUEST_CODE = 1070;

    /**
     * Delegates with a null session-failure observer, and the next constructor adds a null load
     * observer.
     */
    public MainPagePlanReq(OnParseObserver2<? super MainPagePlan> onParseObserver){
        this(null, onParseObserver);
    }

    /**
     * Passes a null load observer, so only session-failure and parse callbacks are set.
     */
    public MainPagePlanReq(OnFailSessionObserver2 onFailSessionObserver, OnParseObserver2<? super MainPagePlan> onParseObserver){
        this(onFailSessionObserver, null, onParseObserver);
    }

    @Override
    protected MainPagePlan parseObject(JSONObject json) throws JSONException {
        // MainPagePlanHistoryReq inherits this, so history replies are parsed the same way.
        return new MainPagePlan(json);
    }

    public MainPagePlanReq(OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super MainPagePlan> onParseObserver){
        super(MAIN_PAGE_PLAN_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
    }

    @Override
    protected String getPath() {
        return "/planCommon/home-page";
    }
}
