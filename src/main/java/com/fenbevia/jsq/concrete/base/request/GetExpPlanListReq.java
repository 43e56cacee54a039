/*
 * Retrieves the experience plan list from /recommend/experience-plan-list. The class extends the
 * single-object Get, but its value type is a List of Plan. parseJson reads the whole response as a
 * JSON array, and parseObject returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Plan;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :体验计划列表
 */
@RequireLogin
public class GetExpPlanListReq extends Get<List<Plan>> {

    public static final int requestCode = 53;

    public GetExpPlanListReq(OnParseObserver2<? super List<Plan>> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetExpPlanListReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super List<Plan>>
                                     mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected List<Plan> parseObject(JSONObject response) throws JSONException {
        return null;
    }

    /**
     * Parses the text directly with new JSONArray. This throws JSONException if the text is not a
     * JSON array, for example when the response is an object starting with a brace.
     */
    @Override
    protected List<Plan> parseJson(String json) throws JSONException {
        List<Plan> plans = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws on any element that is not an object, which ends the parse.
            // Plans are added in the array's order.
            Plan plan = new Plan(jsonArray.getJSONObject(i));
            plans.add(plan);
        }
        return plans;
    }

    @Override
    protected String getPath() {
        return "/recommend/experience-plan-list";
    }
}
