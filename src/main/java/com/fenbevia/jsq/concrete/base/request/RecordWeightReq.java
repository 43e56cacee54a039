/*
 * Posts the current weight as a whole number of thousandths in a JSON body and ignores the
 * response. The shorter constructor supplies null session-failure and load observers.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录当前体重
 *
 */

@RequireLogin
public class RecordWeightReq extends Post<Void> {

    public static final int REQUEST_TYPE = 104;

    private BigDecimal weight;

    public RecordWeightReq(BigDecimal weight, OnParseObserver2<? super Void> observer) {
        this(weight, null, null, observer);
    }

    public RecordWeightReq(BigDecimal weight, OnFailSessionObserver2 onFailSession, OnLoadObserver2 onLoad, OnParseObserver2<? super Void> observer) {
        super(REQUEST_TYPE, onFailSession, onLoad, observer);
        this.weight = weight;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // Example: 65.4321 shifts to 65432.1 and intValue truncates it to 65432, while 65.5
        // becomes 65500. A shifted value outside the int range wraps, because intValue keeps only
        // the low-order bits.
        JSONObject object = new JSONObject();
        // 体重乘以1000后取整上传
        object.put("weight", weight.movePointRight(3).intValue());
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/weight";
    }
}
