/*
 * POSTs a meal preparation id and a date to "/cal/meal-preparation" to add an all-day meal; the
 * response is not parsed. getDate exposes the date so observers can tell which day a finished
 * request was for.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

@RequireLogin
public class AddAllDayMealReq extends Post<Void> {

    public static final int REQUEST_ID = 588;

    private String mealPreparationId;
    /**
     * Must be non-null because buildParams reads its fields.
     */
    private LocalDate date;

    public AddAllDayMealReq(String mealPreparationId, LocalDate date,
                            OnFailSessionObserver2 failSessionObserver,
                            OnLoadObserver2 loadObserver,
                            OnParseObserver2<? super Void> parseObserver) {
        super(REQUEST_ID, failSessionObserver, loadObserver, parseObserver);

        this.mealPreparationId = mealPreparationId;
        this.date = date;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mealPreparationId", mealPreparationId);
        // The fields are zero-padded to a fixed width: month 3 and day 5 become "03" and "05", and
        // the year is padded to four digits. The fixed locale keeps the digits ASCII whatever the
        // device locale.
        json.put("date", String.format(Locale.CHINA, "%04d-%02d-%02d", date.getYear(), date.getMonthValue(), date.getDayOfMonth()));
        return json.toString();
    }

    public LocalDate getDate() {
        return date;
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        // Always returns null; success is judged by the parent from the response, not from a
        // parsed body.
        return null;
    }

    @Override
    protected String getPath() {
        return "/cal/meal-preparation";
    }
}
