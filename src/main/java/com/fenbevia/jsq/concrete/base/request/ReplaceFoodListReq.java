/*
 * Fetches a list of PlanMealFood entries by GET, sending an id and a uuid as query parameters and
 * parsing each element of the list separately. The shorter constructor delegates to the longer one
 * with a null load observer. The longer one stores the two values that createParams reads.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.PlanMealFood;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 替换食物列表
 *
 */

@CacheLoad
@RequireLogin
public class ReplaceFoodListReq extends ListGet<PlanMealFood> {

    public static final int REQUEST_TYPE = 2099;

    private String id;
    private String uuid;

    public ReplaceFoodListReq(String id, String uuid, OnFailSessionObserver2 onFailSession,
                              OnParseObserver2<? super List<PlanMealFood>> observer) {
        // Keeps the session-failure observer but passes null for the load observer.
        this(id, uuid, onFailSession,null,observer);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // Both values are added unconditionally, id first and then uuid, after the superclass's
        // own parameters.
        params.add(new NameValueParams("id",id));
        params.add(new NameValueParams("uuid",uuid));
        return params;
    }

    public ReplaceFoodListReq(String id, String uuid, OnFailSessionObserver2 onFailSession,
                              OnLoadObserver2 onLoad, OnParseObserver2<? super List<PlanMealFood>> observer) {
        super(REQUEST_TYPE, onFailSession, onLoad, observer);
        this.id = id;
        this.uuid = uuid;
    }

    @Override
    protected PlanMealFood parseItemObject(JSONObject jsonObject) throws JSONException {
        // Turns one list element into a PlanMealFood by handing it the whole JSON object.
        return new PlanMealFood(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/privatePlan/rep-food-list";
    }
}
