/*
 * Fetches the user's collection list from /homePage/personalCollect and builds one CollectionBean
 * per array element, keeping the response order. parseJson is overridden to convert the whole
 * response text at once, and parseItemObject returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.CollectionBean;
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
 * Description :个人消息（收藏列表）
 */
@RequireLogin
public class GetCollectListReq extends ListGet<CollectionBean> {

    /**
     * Both constructors pass this code to ListGet.
     */
    public static final int requestCode = 60;

    public GetCollectListReq(OnParseObserver2<? super List<CollectionBean>> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetCollectListReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super List<CollectionBean>>
                                     mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected CollectionBean parseItemObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    /**
     * Converts the raw text with toJsonArray and loops over every index. An empty array yields an
     * empty list, not null.
     */
    @Override
    protected List<CollectionBean> parseJson(String json) throws JSONException {
        List<CollectionBean> collectionBeans = new ArrayList<>();
        JSONArray jsonArray = toJsonArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            // getJSONObject throws JSONException when an element is not an object, so one bad
            // element fails the whole parse instead of being skipped. For example, a response of
            // [{}, 5] stops at index 1.
            CollectionBean collectionBean = new CollectionBean(jsonArray.getJSONObject(i));
            collectionBeans.add(collectionBean);
        }
        return collectionBeans;
    }


    @Override
    protected String getPath() {
        return "/homePage/personalCollect";
    }

}
