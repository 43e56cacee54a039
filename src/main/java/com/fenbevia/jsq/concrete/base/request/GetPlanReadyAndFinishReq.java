/*
 * Loads the preparation and completion state of a plan's tasks from /planCommon/task/{planId} and
 * wraps the response in a PlanReadyAndFinish.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PlanReadyAndFinish;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :计划任务的准备与完成情况
 */
@CacheLoad
@RequireLogin
public class GetPlanReadyAndFinishReq extends Get<PlanReadyAndFinish> {

    public static final int requestCode = 555;

    private String planId;

    /**
     * This is the only constructor. It accepts a session-failure observer but always passes null
     * as the load observer, and it stores planId after super returns.
     */
    public GetPlanReadyAndFinishReq(String planId, OnFailSessionObserver2 mOnFailSessionObserver, OnParseObserver2<? super PlanReadyAndFinish>
            mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, null, mOnParseObserver);
        this.planId = planId;
    }

    @Override
    protected PlanReadyAndFinish parseObject(JSONObject response) throws JSONException {
        return new PlanReadyAndFinish(response);
    }

    @Override
    protected String getPath() {
        // For example, a planId of abc gives /planCommon/task/abc.
        return String.format(Locale.CHINA, "/planCommon/task/%s", planId);
    }
}
