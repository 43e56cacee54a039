/*
 * Pages through tips from /weight-loss-tip, filtered by the name of a StrategyTab, parses each
 * item into a Strategy and reports "v1" as its API version. When no tab is given, the constructors
 * use a tab named "", which sends an empty filter. Only the parse-observer constructor passes
 * STRATEGY_CODE to the base class.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.Strategy;
import com.fenbevia.jsq.concrete.base.bean.StrategyTab;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class StrategyReq extends PageLoader<Strategy> {
	public static final int STRATEGY_CODE = 37;

	private StrategyTab tab;

	public StrategyReq() {
		tab = new StrategyTab("");
	}

	@NonNull
	@Override
	protected List<NameValueParams> createParams() {
		List<NameValueParams> params = super.createParams();
		// the "all" tab sends an empty classify filter
		String classify = tab.getName().equals("全部") ? "" : tab.getName();
		params.add(new NameValueParams("classify", classify));
		return params;
	}

	@Override
	protected Strategy parseItemObject(JSONObject object) throws JSONException {
		return new Strategy(object);
	}

	@Override
	protected String getApiVersion() {
		return "v1";
	}

	@Override
	protected String getPath() {
		return "/weight-loss-tip";
	}

	public StrategyReq(StrategyTab tab) {
		this.tab = tab;
	}

	public StrategyReq(OnParseObserver2<? super List<Strategy>> parseAction) {
		super(STRATEGY_CODE);
		addParseObserver(parseAction);
		tab = new StrategyTab("");
	}
}
