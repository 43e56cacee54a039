/*
 * Sends a GET to /weight fixed at page 0 with a page size of 7. It returns only the response's
 * totalPages field, as an Integer.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class WeightPageAmountReq extends Get<Integer> {

    public static final int REQUEST_CODE = 104;

    public WeightPageAmountReq(OnFailSessionObserver2 failObserver
            , OnLoadObserver2 loadObserver
            , OnParseObserver2<? super Integer> parseObserver) {
        super(REQUEST_CODE, failObserver, loadObserver, parseObserver);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        //实际上只需要获取页数
        params.add(new NameValueParams("pageNum", "0"));
        params.add(new NameValueParams("pageSize", "7"));
        return params;
    }

    @Override
    protected String getPath() {
        return "/weight";
    }

    @Override
    protected Integer parseObject(JSONObject j) throws JSONException {
        // A missing or non-numeric totalPages yields 0 instead of throwing, so callers see zero
        // pages rather than a parse failure.
        return j.optInt("totalPages", 0);
    }
}
