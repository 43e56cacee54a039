/*
 * POSTs a clock-in record for a planned meal to "/planCommon/cal" under API v2. The body holds the
 * day, record id, meal type, image URL and food ids taken from the PlanMeal. The getters return
 * the constructor values so observers can match a finished request to its meal.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.PlanMeal;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.format.DateTimeFormatter;

@RequireLogin
public class AddCalClockReq extends Post<Void> {

    public static final int REQUEST_ID = 2088;

    private String recordId;
    private PlanMeal meal;
    private String imageUrl;

    public AddCalClockReq(String recordId, PlanMeal meal,
                          String imageUrl,
                          OnFailSessionObserver2 failSessionObserver,
                          OnLoadObserver2 loadObserver,
                          OnParseObserver2<? super Void> parseObserver) {
        super(REQUEST_ID, failSessionObserver, loadObserver, parseObserver);

        this.recordId = recordId;
        this.meal = meal;
        this.imageUrl = imageUrl;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();
        // In threeten, "uuuu" is the proleptic year, so this gives year-month-day with a
        // four-digit year, the same shape AddAllDayMealReq builds by hand.
        json.put("day", DateTimeFormatter.ofPattern("uuuu-MM-dd").format(meal.getDate()));
        json.put("id", recordId);
        json.put("type", meal.getMealType());

        // Android's JSONObject.put with a null value removes the key, so a null imageUrl omits
        // "img" from the body.
        json.put("img", imageUrl);

        // The array is built from the meal's food ids. Because it is never null, putOpt always
        // writes it under the key "f_Ids".
        JSONArray fidArray = new JSONArray(meal.getFids());
        json.putOpt("f_Ids", fidArray);
        return json.toString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    public PlanMeal getMeal() {
        return meal;
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/planCommon/cal";
    }
}
