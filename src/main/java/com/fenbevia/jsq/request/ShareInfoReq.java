/*
 * Posts a JSON body holding activityKey and parses the response JSON into a ShareInfo. Subclasses
 * add fields through appendParams, which runs before activityKey is put, so a subclass key named
 * activityKey would be overwritten.
 */
package com.fenbevia.jsq.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ShareInfoReq extends Post<ShareInfo> {
	public static final int requestType = 21;
	private String activityKey;

	public ShareInfoReq(String activityKey, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super ShareInfo> parseObserver) {
		super(requestType, failObserver, loadObserver, parseObserver);
		this.activityKey = activityKey;
	}

	@NonNull
	@Override
	protected String buildParams() throws JSONException {
		JSONObject params = new JSONObject();
		appendParams(params);
		// activityKey is put after the subclass fields, so its value always wins.
		params.put("activityKey",activityKey);
		return params.toString();
	}

	@Override
	protected ShareInfo parseObject(JSONObject json) throws JSONException {
		return new ShareInfo(json);
	}

	@Override
	protected String getPath() {
		return "";
	}

	/**
	 * Hook for extra body fields. It writes into the same object that buildParams serializes.
	 */
	protected void appendParams(JSONObject params) throws JSONException {
		//empty for override
	}
}
