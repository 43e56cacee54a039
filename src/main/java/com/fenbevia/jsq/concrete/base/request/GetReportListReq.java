/*
 * Fetches the report titles from /tipOff/getAllTipOffTitle and returns them as a list of strings,
 * one per array element, in response order. parseItemObject returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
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
 * Description :举报标题列表
 */
@RequireLogin
public class GetReportListReq extends ListGet<String> {

    /**
     * Both constructors pass this code to ListGet.
     */
    public static final int requestCode = 57;

    public GetReportListReq(OnParseObserver2<? super List<String>> mOnParseObserver) {
        this(null, null, mOnParseObserver);
    }

    public GetReportListReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super List<String>>
            mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    /**
     * Converts the text with toJsonArray and takes each element through optString, so a non-string
     * element becomes its text instead of failing. For example, ["spam", 3] becomes spam and 3.
     */
    @Override
    protected List<String> parseJson(String json) throws JSONException {
        List<String> list = new ArrayList<>();
        JSONArray jsonArray = toJsonArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.optString(i));
        }
        return list;
    }

    @Override
    protected String parseItemObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/tipOff/getAllTipOffTitle";
    }

}
