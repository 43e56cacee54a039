package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PlanChoiceClassifyData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * v3 of the plan classify list: the user's own (private) classify, the other classifies with
 * their plans, and the user's BMI, in one object. Uses request code 84 like PlanChoiceReq.
 */
@RequireLogin
public class PlanChoiceReqV3 extends Get<PlanChoiceClassifyData> {

    public static final int requestCode = 84;

    public PlanChoiceReqV3(OnParseObserver2<? super PlanChoiceClassifyData> onParseObserver2) {
        // Passes null for both the session-failure observer and the load observer.
        super(requestCode, null, null, onParseObserver2);
    }

    @Override
    protected PlanChoiceClassifyData parseObject(JSONObject object) throws JSONException {
        return new PlanChoiceClassifyData(object);
    }

    @Override
    protected String getApiVersion() {
        return "v3";
    }

    @Override
    protected String getPath() {
        return "/planCommon/plan-classify";
    }
}
