/*
 * Sends a GET to the v2 "/planCommon/plan-classify" endpoint, whose parse observer receives a List
 * of PlanChoice. parseItemObject turns one JSON object into one PlanChoice. The class requires
 * login and has no cache annotation.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PlanChoice;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询不同类型计划的说明信息
 */
@RequireLogin
public class PlanChoiceReq extends ListGet<PlanChoice> {

    public static final int requestCode = 84;

    public PlanChoiceReq(OnParseObserver2<? super List<PlanChoice>> onParseObserver2) {
        // Only the parse observer is given; the session-failure and load observers are null.
        this(null, null, onParseObserver2);
    }

    public PlanChoiceReq(OnFailSessionObserver2 onFailSessionObserver2,
                         OnLoadObserver2 onLoadObserver2,
                         OnParseObserver2<? super List<PlanChoice>> onParseObserver2) {
        super(requestCode, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
    }

    @Override
    protected PlanChoice parseItemObject(JSONObject object) throws JSONException {
        return new PlanChoice(object);
    }

    @Override
    protected String getApiVersion() {
        // Sends this request to API version "v2".
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/planCommon/plan-classify";
    }
}
