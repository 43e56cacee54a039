/*
 * Fetches plan data with a GET to /planCommon/data, passing the plan id as the "id" query
 * parameter, and turns the response object into a SharePlanData. The three-argument constructor
 * delegates with no load observer. Both constructors store the id, and createParams later appends
 * it after the base parameters.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.SharePlanData;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class SharePlanDataReq extends Get<SharePlanData> {
	public static final int PLAN_DATA_CODE = 2301;

	private String planId;

	public SharePlanDataReq(String planId, OnFailSessionObserver2 failAction, OnParseObserver2<? super SharePlanData> parseAction) {
		this(planId, failAction, null, parseAction);
	}

	@NonNull
	@Override
	protected List<NameValueParams> createParams() {
		List<NameValueParams> list = super.createParams();
		// The id goes after whatever parameters the base class supplies.
		list.add(new NameValueParams("id", planId));
		return list;
	}

	public SharePlanDataReq(String planId, OnFailSessionObserver2 failAction, OnLoadObserver2 defaultAction, OnParseObserver2<? super SharePlanData> parseAction) {
		super(PLAN_DATA_CODE, failAction, defaultAction, parseAction);
		this.planId = planId;
	}

	@Override
	protected SharePlanData parseObject(JSONObject data) throws JSONException {
		return new SharePlanData(data);
	}

	@Override
	protected String getPath() {
		return "/planCommon/data";
	}
}
