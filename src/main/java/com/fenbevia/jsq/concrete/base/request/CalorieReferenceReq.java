/*
 * Requests recommended nutrition for a user. It POSTs the birthday, current weight, expected
 * weight, gender and height taken from a BasicInfoBean as a JSON body to
 * "/user/recommend-nutrition", and wraps the reply in a TotalCalorieReference.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.BasicInfoBean;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取热量参考
 */
@RequireLogin
public class CalorieReferenceReq extends Post<TotalCalorieReference> {

    public static final int REQUEST_CODE = 1884;

    private BasicInfoBean basicInfo;

    public CalorieReferenceReq(BasicInfoBean basicInfo, OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super TotalCalorieReference> onParseObserver) {
        super(REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
        this.basicInfo = basicInfo;
    }

    @Override
    protected String getPath() {
        return "/user/recommend-nutrition";
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        // The bean must have its info and basic sub-objects set, because four of the five values
        // are reached through getInfoBean().getBasicBean() with no null checks. Expected weight is
        // the only value read from the outer bean directly. JSONObject.put removes a key whose
        // value is null, so a missing birthday leaves that key out of the body.
        params.put("birthday", basicInfo.getInfoBean().getBasicBean().getBirthday());
        params.put("currentWeight", basicInfo.getInfoBean().getBasicBean().getCurrentWeight());
        params.put("expectWeight", basicInfo.getExpectWeight());
        params.put("gender", basicInfo.getInfoBean().getBasicBean().getGender());
        params.put("height", basicInfo.getInfoBean().getBasicBean().getHeight());

        return params.toString();
    }

    @Override
    protected TotalCalorieReference parseObject(JSONObject jsonBody) throws JSONException {
        // The whole reply object goes to TotalCalorieReference, which extracts all the fields.
        return new TotalCalorieReference(jsonBody);
    }
}
