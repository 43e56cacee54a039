/*
 * Loads the detail of one recorded meal by reusing the detected-food detail request with a
 * different endpoint and parser. The meal id travels through the parent's uuid slot, and getPath
 * reads it back to build "/cal/meal/{id}" under API version "v2". Any parameters the parent would
 * send are dropped, and the response is parsed as a MealFoodDetail, which callers receive as a
 * DetectedFoodDetail.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealFoodDetail;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class MealFoodDetailReq extends DetectedFoodDetailReq {

    /**
     * Shorter form that passes null as the load observer.
     */
    public MealFoodDetailReq(String mealId, OnFailSessionObserver2 observer, OnParseObserver2<? super DetectedFoodDetail> dataObserver) {
        this(mealId, observer, null, dataObserver);
    }

    public MealFoodDetailReq(String mealId, OnFailSessionObserver2 observer, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super DetectedFoodDetail> dataObserver) {
        // The meal id goes in the second slot because getPath reads it back through getUuid().
        // This class never reads the first argument.
        super("", mealId, observer, onLoadObserver, dataObserver);
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        // A null id still formats, and yields "/cal/meal/null".
        return String.format(Locale.CHINA, "/cal/meal/%s", getUuid());
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // The parent's list is fetched and then emptied, so whatever DetectedFoodDetailReq would
        // add is dropped and the returned list is always empty.
        List<NameValueParams> nameValueParamsList = super.createParams();
        nameValueParamsList.clear();
        return nameValueParamsList;
    }

    @Override
    protected DetectedFoodDetail parseObject(JSONObject jsonObject) throws JSONException {
        // The whole response object becomes one MealFoodDetail, handed back under the parent's
        // DetectedFoodDetail type.
        return new MealFoodDetail(jsonObject);
    }
}
