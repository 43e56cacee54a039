/*
 * Sends a new private diet plan to the server as a JSON object and turns the server's JSON reply
 * into a PrivatePlan. The constructor stores the PrivatePlanDTO, and buildParams reads it field by
 * field into the JSON text given to the Post base class. parseObject builds the result that goes
 * to the parse observer, while getPath and getApiVersion pick the endpoint and API version.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.OptionItem;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlan;
import com.fenbevia.jsq.concrete.base.bean.PrivatePlanDTO;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddPrivatePlanReq extends Post<PrivatePlan> {
    public static final int requestCode = 2077;

    private final PrivatePlanDTO privatePlanDto;

    public AddPrivatePlanReq(PrivatePlanDTO privatePlanDto, OnFailSessionObserver2 onFailObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super PrivatePlan> onParseObserver) {
        super(requestCode, onFailObserver, onLoadObserver, onParseObserver);
        this.privatePlanDto = privatePlanDto;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // Each OptionItem list is reduced to its getAccept values only, in list order. An empty
        // list still yields an empty JSON array under its key.
        JSONObject object = new JSONObject();
        JSONArray carbSource = new JSONArray();
        for (OptionItem optionItem : privatePlanDto.getCarbSource()) {
            carbSource.put(optionItem.getAccept());
        }
        JSONArray proteinSource = new JSONArray();
        for (OptionItem optionItem : privatePlanDto.getProteinSource()) {
            proteinSource.put(optionItem.getAccept());
        }
        object.put("accept_c", carbSource);
        object.put("accept_protein", proteinSource);
        // The numeric values are turned into doubles with doubleValue, so a null bmi,
        // currentWeight or predictWeight throws before any JSON text is returned.
        object.put("bmi", privatePlanDto.getBmi().doubleValue());
        // Dates are written zero-padded as year-month-day; for example, month 3 and day 7 become
        // "03" and "07". The fixed locale keeps the device's locale out of the digit formatting.
        object.put("startDate", String.format(Locale.CHINA, "%04d-%02d-%02d", privatePlanDto.getStartDate().getYear(), privatePlanDto.getStartDate().getMonthValue(), privatePlanDto.getStartDate().getDayOfMonth()));
        object.put("endDate", String.format(Locale.CHINA, "%04d-%02d-%02d", privatePlanDto.getEndDate().getYear(), privatePlanDto.getEndDate().getMonthValue(), privatePlanDto.getEndDate().getDayOfMonth()));
        object.put("currentWeight", privatePlanDto.getCurrentWeight().doubleValue());
        object.put("predictWeight", privatePlanDto.getPredictWeight().doubleValue());
        object.put("systemPlanId", privatePlanDto.getSystemPlanId());
        return object.toString();
    }

    /**
     * Returns the same DTO object that was passed to the constructor.
     */
    public PrivatePlanDTO getPrivatePlanDto() {
        return privatePlanDto;
    }

    @Override
    protected PrivatePlan parseObject(JSONObject jsonObject) throws JSONException {
        return new PrivatePlan(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/privatePlan";
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
