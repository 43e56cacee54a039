/*
 * Logs an amount eaten of a packaged food on a given day through a login-gated POST. buildParams
 * copies the weight, date, food id and meal type from AddPackMealParams into a JSON body. The
 * reply is discarded as Void, and getParams exposes the stored params.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.AddPackMealParams;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

@RequireLogin
public class AddPackFoodMealReq extends Post<Void> {
    public static final int REQUEST_CODE = 2014;
    private AddPackMealParams params;

    public AddPackFoodMealReq(AddPackMealParams params, OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super Void> onParseObserver2) {
        super(REQUEST_CODE, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.params = params;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ateWeight",params.getAteWeight());
        LocalDate localDate = params.getDate();
        // The LocalDate is written as zero-padded year-month-day text under a fixed locale, not
        // through its own toString.
        jsonObject.put("date",String.format(Locale.CHINA, "%04d-%02d-%02d", localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth()));
        jsonObject.put("packageFoodId",params.getPackageFoodId());
        // type is sent as its toString text, so changing how that type prints changes the request
        // body.
        jsonObject.put("type",params.getType().toString());
        return jsonObject.toString();
    }

    public AddPackMealParams getParams() {
        return params;
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/cal/package-food";
    }
}
