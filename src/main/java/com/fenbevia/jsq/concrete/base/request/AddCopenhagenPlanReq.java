/*
 * Sends the same body as AddCommonPlanReq, but to "/copenhagenPlan". Because getApiVersion is not
 * overridden, it uses the parent's default API version rather than v2.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCopenhagenPlanReq extends AddPrivatePlanReq {

    public AddCopenhagenPlanReq(PrivatePlanDTO dto, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super PrivatePlan> parseObserver) {
        super(dto, failSessionObserver, loadObserver, parseObserver);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();

        PrivatePlanDTO dto = getPrivatePlanDto();

        // doubleValue may lose precision, and put throws JSONException for NaN or infinite values.
        json.put("bmi", dto.getBmi().doubleValue());

        // The start date is zero-padded the same way as the end date below; both dates must be
        // non-null.
        json.put("startDate", String.format(Locale.CHINA, "%04d-%02d-%02d", dto.getStartDate().getYear(), dto.getStartDate().getMonthValue(), dto.getStartDate().getDayOfMonth()));
        json.put("endDate", String.format(Locale.CHINA, "%04d-%02d-%02d", dto.getEndDate().getYear(), dto.getEndDate().getMonthValue(), dto.getEndDate().getDayOfMonth()));
        json.put("currentWeight", dto.getCurrentWeight().doubleValue());
        json.put("predictWeight", dto.getPredictWeight().doubleValue());
        // The system plan id is sent alongside the plan details, as in AddCommonPlanReq.
        json.put("systemPlanId", dto.getSystemPlanId());

        return json.toString();
    }

    @Override
    protected PrivatePlan parseObject(JSONObject json) throws JSONException {
        // A malformed reply throws JSONException instead of producing a PrivatePlan.
        return new PrivatePlan(json);
    }

    @Override
    protected String getPath() {
        return "/copenhagenPlan";
    }
}
