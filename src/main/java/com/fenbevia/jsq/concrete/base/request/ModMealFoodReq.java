/*
 * Updates a logged-in user's entry for one food with a PUT to "/cal/{foodId}". buildParams turns
 * the stored MealPostParam and meal type into a JSON body: percentage, eaten calories and eaten
 * weight are always sent, while the crop image and the unit with its quantity are sent only under
 * the conditions below. The response body is ignored and parsed as null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ModMealFoodReq extends Put<Void> {

    public static final int requestCode = 0x5f;

    private MealPostParam mealPostParam;
    private String foodId;
    private MealType mealType;

    public ModMealFoodReq(String foodId, MealType mealType, MealPostParam mealPostParam, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);
        this.foodId = foodId;
        this.mealType = mealType;
        this.mealPostParam = mealPostParam;
    }

    @Override
    protected String getPath() {
        return String.format(Locale.CHINA, "/cal/%s", foodId);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("percentage", mealPostParam.getPercent());
        // getTotalCalories() is unboxed with doubleValue(), so it must not return null.
        jsonObject.put("ateCalories", mealPostParam.getTotalCalories().doubleValue());
        jsonObject.put("ateWeight", mealPostParam.getWeight());
        // The crop path is sent as "img" only when there is no detect id and a crop path exists.
        // If a detect id is present, no image is sent.
        if (TextUtils.isEmpty(mealPostParam.getDetectParam().getDetectId()) && !TextUtils.isEmpty(mealPostParam.getDetectParam().getCropPath())) {
            jsonObject.put("img", mealPostParam.getDetectParam().getCropPath());
        }
        // The unit id and quantity are added only for positive unit ids. With 0 or a negative id,
        // both keys are left out.
        if (mealPostParam.getUnitId() > 0) {
            jsonObject.put("msUnitId", mealPostParam.getUnitId());
            jsonObject.put("quantity", mealPostParam.getCount());
        }

        // The meal type is sent as its toString text and must be non-null.
        jsonObject.put("type", mealType.toString());

        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        // The reply carries no data for callers, so the result body is always null.
        return null;
    }
}
