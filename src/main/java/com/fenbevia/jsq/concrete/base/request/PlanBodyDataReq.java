/*
 * Issues a cached, login-only GET to "/planCommon/user-weight" that adds no parameters of its own.
 * It passes request code 2078 and the observers to the Get base and turns the returned JSON object
 * into a PlanBodyData.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PlanBodyData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询计划中减重所需汇总数据
 */
@CacheLoad
@RequireLogin
public class PlanBodyDataReq extends Get<PlanBodyData>{

    public static final int requestCode = 2078;

    public PlanBodyDataReq(OnFailSessionObserver2 onFailSessionObserver2,
                           OnParseObserver2<? super PlanBodyData> onParseObserver2) {
        // The two-observer form leaves the load observer null.
        this(onFailSessionObserver2, null, onParseObserver2);
    }

    public PlanBodyDataReq(OnFailSessionObserver2 onFailSessionObserver2,
                           OnLoadObserver2 onLoadObserver2,
                           OnParseObserver2<? super PlanBodyData> onParseObserver2) {
        super(requestCode, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
    }

    @Override
    protected PlanBodyData parseObject(JSONObject object) throws JSONException {
        // The whole JSON object handed over by the base goes into PlanBodyData's constructor.
        return new PlanBodyData(object);
    }

    @Override
    protected String getPath() {
        return "/planCommon/user-weight";
    }
}
