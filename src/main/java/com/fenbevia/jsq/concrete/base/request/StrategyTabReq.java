/*
 * Pages through tip categories from /weight-loss-tip/classify with only the base paging
 * parameters, parsing each item into a StrategyTab, the type that StrategyReq takes as its filter.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.StrategyTab;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class StrategyTabReq extends PageLoader<StrategyTab> {
	@Override
	protected StrategyTab parseItemObject(JSONObject object) throws JSONException {
		return new StrategyTab(object);
	}

	@Override
	protected String getPath() {
		return "/weight-loss-tip/classify";
	}

}
