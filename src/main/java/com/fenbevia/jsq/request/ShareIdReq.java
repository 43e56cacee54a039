/*
 * Adds the share id to the share-info request body. ShareInfoReq.buildParams calls appendParams on
 * a fresh JSONObject; this puts "id" after the parent's additions, and activityKey is put last.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.ShareInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareIdReq extends ShareInfoReq {
	private String shareId;

	public ShareIdReq(String shareId, String activityKey, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver,
	                  OnParseObserver2<? super ShareInfo> parseObserver) {
		super(activityKey, failObserver, loadObserver, parseObserver);
		this.shareId = shareId;
	}

	@Override
	protected void appendParams(JSONObject params) throws JSONException {
		super.appendParams(params);
		params.put("id", shareId);
	}
}
