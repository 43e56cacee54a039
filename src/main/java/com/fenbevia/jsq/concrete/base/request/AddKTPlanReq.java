/*
 * Creates a ketogenic-type private plan through a login-gated POST, inheriting the stored DTO and
 * observers from AddPrivatePlanReq. buildParams reads the DTO via getPrivatePlanDto, writes three
 * measurements, two formatted dates and the system plan id, and parseObject wraps the reply in a
 * PrivatePlan.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddKTPlanReq extends AddPrivatePlanReq {
    public AddKTPlanReq(PrivatePlanDTO privatePlanDto, OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super PrivatePlan> onParseObserver2) {
        super(privatePlanDto, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        PrivatePlanDTO privatePlanDTO = getPrivatePlanDto();
        // Numeric fields are unwrapped with doubleValue, so every one of bmi, currentWeight and
        // predictWeight must be non-null in the DTO.
        jsonObject.put("bmi", privatePlanDTO.getBmi().doubleValue());
        // Both dates are padded to a four-digit year and two-digit month and day under a fixed
        // locale, so month 3 day 5 becomes 03 and 05.
        jsonObject.put("startDate", String.format(Locale.CHINA, "%04d-%02d-%02d",privatePlanDTO.getStartDate().getYear(), privatePlanDTO.getStartDate().getMonthValue(), privatePlanDTO.getStartDate().getDayOfMonth()));
        jsonObject.put("endDate", String.format(Locale.CHINA, "%04d-%02d-%02d",privatePlanDTO.getEndDate().getYear(), privatePlanDTO.getEndDate().getMonthValue(), privatePlanDTO.getEndDate().getDayOfMonth()));
        jsonObject.put("currentWeight", privatePlanDTO.getCurrentWeight().doubleValue());
        jsonObject.put("predictWeight",privatePlanDTO.getPredictWeight().doubleValue());
        jsonObject.put("systemPlanId", privatePlanDTO.getSystemPlanId());
        return jsonObject.toString();
    }

    @Override
    protected PrivatePlan parseObject(JSONObject jsonObject) throws JSONException {
        return new PrivatePlan(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/ketogenicPlan";
    }
}
