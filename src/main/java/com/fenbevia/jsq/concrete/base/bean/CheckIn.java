package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * Reply to a plan check-in: the id of the check-in and of the plan it belongs to.
 */
public class CheckIn {
    private String id;
    private String systemPlanId;

    public CheckIn(JSONObject json) {
        id = json.optString("id", "");
        systemPlanId = json.optString("systemPlanId", "");
    }

    public String getId() {
        return id;
    }

    public String getSystemPlanId() {
        return systemPlanId;
    }
}
