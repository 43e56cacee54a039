/*
 * Serves BMI weight records from /weight/list-bmi through PageLoader, turning each item object
 * into a WeightListBMI.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.WeightListBMI;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class WeightListBMIReq extends PageLoader<WeightListBMI> {

    @Override
    protected WeightListBMI parseItemObject(JSONObject j) throws JSONException {
        return new WeightListBMI(j);
    }

    @Override
    protected String getPath() {
        return "/weight/list-bmi";
    }
}
