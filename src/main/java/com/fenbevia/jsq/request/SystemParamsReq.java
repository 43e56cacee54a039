/*
 * Sends a GET to /init and parses the response into SysParams. After the parent's onOutput
 * handling, the parameter list is saved to the client database only when the body is non-null and
 * the result's code is 200. The shorter constructors pass null for the observers they omit.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.NoInitCacheRequest;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.Result;
import com.fenbevia.jsq.bean.SysParams;
import com.fenbevia.jsq.db.ClientDbHelper;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

@NoInitCacheRequest
@CacheLoad
@RequireLogin
public class SystemParamsReq extends Get<SysParams> {
	public static final int requestType = 11;

	public SystemParamsReq() {
		// Without observers, the request is built with a null load observer and, through the next
		// constructor, null fail and parse observers.
		this(null);
	}

	public SystemParamsReq(OnLoadObserver2 loadObserver) {
		this(null, loadObserver, null);
	}

	@Override
	protected SysParams parseObject(JSONObject json) throws JSONException {
		return new SysParams(json);
	}

	public SystemParamsReq(OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super SysParams> parseObserver) {
		super(requestType, failObserver, loadObserver, parseObserver);
	}

	@Override
	protected String getPath() {
		return "/init";
	}

	@Override
	public void onOutput(String jsonData, Result<SysParams> result, CacheType cacheType) {
		// The parent handling runs first, whatever the result, before anything is saved.
		super.onOutput(jsonData, result, cacheType);

		final SysParams sysParams = result.getBody();
		if (sysParams == null) {
			return;
		}

		if (result.getEvenCode() != HttpURLConnection.HTTP_OK) {
			return;
		}

		ClientDbHelper.getInstance().saveSysParams(sysParams.getList());
	}
}
