/*
 * Posts an image reference for one meal of one day to /cal/meal-type-info at API version v1. The
 * body holds the date, the meal type's text form and the image string. All three come from the
 * fields set at construction.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@RequireLogin
public class UploadMealImageReq extends Post<Void> {
    /**
     * Hex 0x2a, which is 42, used as the request code.
     */
    public static final int requestCode = 0x2a;

    /**
     * Formatted only when the body is built, so it must not be null by then.
     */
    private LocalDate date;
    private MealType mealType;
    /**
     * Sent unchanged under the key img.
     */
    private String image;

    public UploadMealImageReq(LocalDate date,
                              MealType mealType,
                              String image,
                              OnFailSessionObserver2 failSessionObserver2,
                              OnLoadObserver2 loadObserver,
                              OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, failSessionObserver2, loadObserver, parseObserver);
        this.date = date;
        this.mealType = mealType;
        this.image = image;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        // The pattern uses uuuu, the proleptic year, and Locale.US fixes the output so it does not
        // follow the device's locale.
        object.put("date", date.format(DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.US)));
        // The wire value is whatever MealType.toString returns, so changing that method changes
        // what the server receives.
        object.put("type", mealType.toString());
        object.put("img",image);
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject json) throws JSONException {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }

    @Override
    protected String getPath() {
        return "/cal/meal-type-info";
    }
}
