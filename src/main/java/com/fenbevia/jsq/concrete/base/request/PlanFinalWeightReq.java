/*
 * PUTs a plan record's final weight to "/planCommon/final-weight" as a JSON body holding the
 * record id and a formatted weight. Both values are stored at construction and read only when
 * buildParams runs. No value is parsed from the reply.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改计划的最终体重
 */
@RequireLogin
public class PlanFinalWeightReq extends Put<Void> {

    public static final int requestCode = 2880;

    private String recordId;
    /**
     * buildParams turns this into a double, and DecimalFormat rounds half-even by default, so
     * 62.125 is sent as "62.12". A null weight throws NullPointerException there.
     */
    private BigDecimal weight;

    public PlanFinalWeightReq(String recordId, BigDecimal weight,
                              OnFailSessionObserver2 onFailSessionObserver2,
                              OnLoadObserver2 onLoadObserver2,
                              OnParseObserver2<? super Void> onParseObserver2) {
        // The observers are passed straight to the Put base.
        super(requestCode, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.recordId = recordId;
        this.weight = weight;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", recordId);
        // Sent as a string with at most two decimals and no trailing zeros. For example, 62.50
        // becomes "62.5" and 70.00 becomes "70". The decimal separator is always a dot.
        object.put("weight", new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US))
                .format(weight.doubleValue()));
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/planCommon/final-weight";
    }
}
