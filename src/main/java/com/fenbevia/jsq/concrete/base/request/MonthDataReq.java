/*
 * Loads analysis data for one month from "/analysis/{year}/{month}" and parses it into a
 * MonthData. Three constructors chain down to the full one, which stores the year and month. Both
 * values appear in the path and are also sent again as "year" and "month" parameters.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.MonthData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class MonthDataReq extends Get<MonthData> {
    /**
     * Request code passed to Get to identify this request.
     */
    public static final int requestCode = 0x271c;

    private int year;
    private int month;

    /**
     * Creates the request with no observers at all.
     */
    public MonthDataReq(int year, int month) {
        this(year, month, null);
    }

    @Override
    protected String getPath() {
        // %d adds no padding, so month 7 gives ".../7" rather than ".../07". The month is not
        // range-checked.
        return String.format(Locale.CHINA, "/analysis/%d/%d", year, month);
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> list = super.createParams();

        // The year and month are sent as plain decimal strings, repeating the path values.
        list.add(new NameValueParams("year", String.valueOf(year)));
        list.add(new NameValueParams("month", String.valueOf(month)));

        return list;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * Passes null for the fail-session and load observers.
     */
    public MonthDataReq(int year, int month, OnParseObserver2<? super MonthData> dataObserver) {
        this(year, month, null, null, dataObserver);
    }

    @Override
    protected MonthData parseObject(JSONObject jsonObject) throws JSONException {
        // The whole response object becomes one MonthData.
        return new MonthData(jsonObject);
    }

    public MonthDataReq(int year, int month, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super MonthData> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);

        this.year = year;
        this.month = month;
    }
}
