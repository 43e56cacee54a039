/*
 * Fetches one day's calorie statistics with a GET to /analysis/date-cal-stat. It sends the day as
 * parameter "d" and parses the response object into StatDailyData. The date stored by the
 * constructor is read only when createParams runs, so a null date fails at that point and not at
 * construction.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.StatDailyData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;

@CacheLoad
@RequireLogin
public class StatDailyDataReq extends Get<StatDailyData> {
	public static final int STAT_DAILY_CODE = 655;

	private LocalDate date;

	public StatDailyDataReq(LocalDate date, OnFailSessionObserver2 failAction, OnParseObserver2<? super StatDailyData> parseAction) {
		this(date, failAction, null, parseAction);
	}

	@NonNull
	@Override
	protected List<NameValueParams> createParams() {
		List<NameValueParams> params = super.createParams();
		// Zero padding gives fixed-width parts; for example, month 3 and day 7 become "03" and
		// "07". With %d, the Locale.CHINA setting still prints ASCII digits.
		params.add(new NameValueParams("d", String.format(Locale.CHINA, "%04d-%02d-%02d",
				date.getYear(), date.getMonthValue(), date.getDayOfMonth())));
		return params;
	}

	public StatDailyDataReq(LocalDate date, OnFailSessionObserver2 failAction, OnLoadObserver2 defaultAction, OnParseObserver2<? super StatDailyData> parseAction) {
		super(STAT_DAILY_CODE, failAction, defaultAction, parseAction);
		this.date = date;
	}

	@Override
	protected StatDailyData parseObject(JSONObject data) throws JSONException {
		return new StatDailyData(data);
	}

	@Override
	protected String getPath() {
		return "/analysis/date-cal-stat";
	}
}
