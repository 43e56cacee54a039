/*
 * Posts an activation code to /vip/activate under request code 661, together with a sign derived
 * from that code, and ignores the response body. Each time the body is built, buildParams reads
 * the code given to the constructor and the sign key from EncryptTool.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.yatemodule.util.EncryptTool;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class SendActivateCodeReq extends Post<Void> {
	public static final int ACTIVATE_CODE = 661;

	private String code;

	public SendActivateCodeReq(String code, OnFailSessionObserver2 failAction,
							   OnLoadObserver2 defaultAction, OnParseObserver2<? super Void> parseAction) {
		super(ACTIVATE_CODE, failAction, defaultAction, parseAction);
		this.code = code;
	}

	@NonNull
	@Override
	protected String buildParams() throws JSONException {
		JSONObject data = new JSONObject();
		// The plain code is sent next to its sign; the sign depends only on this code and the sign
		// key.
		data.put("code", code);
		// sign = hash of the hashed code joined with the app's sign key
		String sign = MD5.encode(MD5.encode(code) + EncryptTool.getSignKey());
		data.put("sign", sign);
		return data.toString();
	}

	@Override
	protected Void parseObject(JSONObject data) throws JSONException {
		return null;
	}

	@Override
	protected String getPath() {
		return "/vip/activate";
	}
}
