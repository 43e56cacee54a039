/*
 * Sends a PUT to /weight-loss-tip/shareCount/{strategyId} under request code 4, with the id
 * carried only in the path, and ignores the response body. For strategyId "9" the path ends in
 * "/shareCount/9".
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class StrategyShareCountReq extends Put<Void> {
	public static final int SHARE_COUNT_CODE = 4;

	private String strategyId;

	public StrategyShareCountReq(String strategyId, OnFailSessionObserver2 failAction,
								 OnLoadObserver2 defaultAction, OnParseObserver2<? super Void> parseAction) {
		super(SHARE_COUNT_CODE, failAction, defaultAction, parseAction);
		this.strategyId = strategyId;
	}

	@Override
	protected String getPath() {
		return String.format(Locale.CHINA, "/weight-loss-tip/shareCount/%s", strategyId);
	}

	@Override
	protected Void parseObject(JSONObject data) throws JSONException {
		return null;
	}
}
