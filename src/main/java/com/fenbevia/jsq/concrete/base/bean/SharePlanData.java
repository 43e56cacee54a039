package com.fenbevia.jsq.concrete.base.bean;

import org.json.JSONObject;

/**
 * The plan figures shown on the plan share picture. The share reply has the same fields as the
 * plan data, so everything is read by CommonPlanData.
 */
public class SharePlanData extends CommonPlanData {
    private static final long serialVersionUID = 1L;

    public SharePlanData(JSONObject jsonObj) {
        super(jsonObj);
    }
}
