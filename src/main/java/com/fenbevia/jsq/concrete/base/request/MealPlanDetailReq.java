/*
 * Fetches one meal-prep plan by id from "/user-food/meal-prep/{id}" and parses the response object
 * into a MealPlanDetail. The id is fixed at construction, and the API version is left to the Get
 * base class.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealPlanDetail;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class MealPlanDetailReq extends Get<MealPlanDetail> {
    /**
     * Request code passed to Get to identify this request.
     */
    public static final int requestCode = 0x22e;
    private String mealPrepId;

    public MealPlanDetailReq(String mealPrepId, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super MealPlanDetail> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);
        this.mealPrepId = mealPrepId;
    }

    @Override
    protected String getPath() {
        // A null mealPrepId is formatted as the text "null".
        return String.format(Locale.CHINA, "/user-food/meal-prep/%s", mealPrepId);
    }

    @Override
    protected MealPlanDetail parseObject(JSONObject jsonObject) throws JSONException {
        // The whole response object becomes one MealPlanDetail.
        return new MealPlanDetail(jsonObject);
    }
}
