/*
 * Loads one page of weight records from /weight, sending the page number as pageNum. Each object
 * in the response's content array becomes a WeightChatData. WeightPageAmountReq reads its page
 * total from the same path.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.WeightChatData;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class WeightRecordReq extends ListGet<WeightChatData> {

    public static final int REQUEST_CODE = 103;
    private int pageNum;

    public WeightRecordReq(int pageNum, OnParseObserver2<? super List<WeightChatData>> parseObserver) {
        this(pageNum, null, null, parseObserver);
    }

    public WeightRecordReq(int pageNum
            , OnFailSessionObserver2 failObserver
            , OnLoadObserver2 loadObserver
            , OnParseObserver2<? super List<WeightChatData>> parseObserver) {
        super(REQUEST_CODE, failObserver, loadObserver, parseObserver);

        this.pageNum = pageNum;
    }

    @Override
    protected String getPath() {
        return "/weight";
    }

    @Override
    @NonNull
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // Only pageNum is added here; unlike WeightPageAmountReq, no pageSize is sent.
        params.add(new NameValueParams("pageNum", String.valueOf(pageNum)));
        return params;
    }

    @Override
    protected WeightChatData parseItemObject(JSONObject json) throws JSONException {
        return new WeightChatData(json);
    }


    @Override
    protected JSONArray toJsonArray(String json) throws JSONException {
        JSONObject j = new JSONObject(json);
        // The items sit under content rather than at the top level. If content is missing or is
        // not an array, the result is an empty array, so the page parses to no items. A body that
        // is not a JSON object still throws from the JSONObject constructor.
        JSONArray a = j.optJSONArray("content");
        return a == null ? new JSONArray() : a;
    }
}
