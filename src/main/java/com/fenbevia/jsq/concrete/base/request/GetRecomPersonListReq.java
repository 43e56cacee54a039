/*
 * Loads the people the user may be interested in from /focus/mayInterestPerson. parseJson is
 * overridden to map each element of the response array to a RecommendPerson, in order, and
 * parseItemObject returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.RecommendPerson;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :推荐的人列表
 */
@RequireLogin
public class GetRecomPersonListReq extends ListGet<RecommendPerson> {

    /**
     * Both constructors pass this code to ListGet.
     */
    public static final int requestCode = 64;

    public GetRecomPersonListReq(OnParseObserver2<? super List<RecommendPerson>> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetRecomPersonListReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super List<RecommendPerson>>
                                             mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected RecommendPerson parseItemObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    /**
     * Builds the list itself from toJsonArray's result and visits every index once. An empty array
     * gives an empty list.
     */
    @Override
    protected List<RecommendPerson> parseJson(String json) throws JSONException {
        List<RecommendPerson> recommendPersons = new ArrayList<>();
        JSONArray jsonArray = toJsonArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws JSONException on any element that is not an object. A response
            // such as [{}, "x"] therefore fails as a whole instead of returning one person.
            RecommendPerson recommendPerson = new RecommendPerson(jsonArray.getJSONObject(i));
            recommendPersons.add(recommendPerson);
        }
        return recommendPersons;
    }

    @Override
    protected String getPath() {
        return "/focus/mayInterestPerson";
    }
}
