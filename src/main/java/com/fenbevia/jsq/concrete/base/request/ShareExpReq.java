/*
 * Issues a PUT to /recommend/forwardExperienceCount/{expId} under request code 72, with the id
 * carried in the path. The constructor takes only a parse observer and passes null for the fail
 * and load observers.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ShareExpReq extends Put<Void> {
	public static final int SHARE_EXP_CODE = 72;
	private String expId;

	public ShareExpReq(String expId, OnParseObserver2<? super Void> parseAction) {
		super(SHARE_EXP_CODE, null, null, parseAction);
		this.expId = expId;
	}

	@Override
	protected Void parseObject(JSONObject data) throws JSONException {
		return null;
	}

	@Override
	protected String getPath() {
		// For expId "42" the path is "/recommend/forwardExperienceCount/42". A null id formats as
		// the text "null".
		return String.format(Locale.CHINA, "/recommend/forwardExperienceCount/%s", expId);
	}
}
