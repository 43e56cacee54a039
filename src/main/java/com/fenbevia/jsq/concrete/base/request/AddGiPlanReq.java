/*
 * Creates a GI-type private plan by reusing AddPrivatePlanReq's stored DTO and observers. Only the
 * body, the parser and the path are overridden. buildParams reads the DTO through
 * getPrivatePlanDto and writes numbers and zero-padded dates, and parseObject turns the reply into
 * a PrivatePlan.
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
public class AddGiPlanReq extends AddPrivatePlanReq {

    public AddGiPlanReq(PrivatePlanDTO privatePlanDto, OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super PrivatePlan> onParseObserver2) {
        super(privatePlanDto, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        PrivatePlanDTO privatePlanDTO = getPrivatePlanDto();
        // bmi, currentWeight and predictWeight are converted with doubleValue so the JSON holds
        // plain numbers. put throws JSONException if any of them is NaN or infinite.
        jsonObject.put("bmi", privatePlanDTO.getBmi().doubleValue());
        // Dates are written as year-month-day, padded to four, two and two digits. The fixed
        // locale keeps the text independent of the device's default locale.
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
        return "/GIPlan";
    }
}
