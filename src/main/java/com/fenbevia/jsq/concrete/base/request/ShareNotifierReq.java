/*
 * Posts a share record to /share under request code 131: the channel, a timestamp and a sign over
 * both. The timestamp is fixed when the object is built, either given by the caller or read from
 * the clock in the four-argument constructor. Every body built from one instance therefore carries
 * the same time and the same sign, and getTime exposes that time.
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

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ShareNotifierReq extends Post<Void> {
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_10 = 10;
	public static final int TYPE_11 = 11;

	private int channel;
	private long time;

	public ShareNotifierReq(int channel) {
		this(channel, null, null, null);
	}

	@NonNull
	@Override
	protected String buildParams() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("ch", channel);
		// sign covers channel and timestamp
		data.put("sign", MD5.encode(MD5.encode(String.format(Locale.CHINA, "%d%d", channel, time)) + EncryptTool.getSignKey()));
		data.put("t", time);
		return data.toString();
	}

	public long getTime() {
		return time;
	}

	public ShareNotifierReq(int channel, OnFailSessionObserver2 failAction, OnLoadObserver2 defaultAction, OnParseObserver2<? super Void> parseAction) {
		// The clock is read at construction, not when the request is sent.
		this(System.currentTimeMillis(), channel, failAction, defaultAction, parseAction);
	}

	public ShareNotifierReq(long time, int channel, OnFailSessionObserver2 failAction, OnLoadObserver2 defaultAction, OnParseObserver2<? super Void> parseAction) {
		super(SHARE_CODE, failAction, defaultAction, parseAction);
		this.time = time;
		this.channel = channel;
	}

	@Override
	protected Void parseObject(JSONObject data) throws JSONException {
		return null;
	}

	@Override
	protected String getPath() {
		return "/share";
	}

	public static final int SHARE_CODE = 131;
}
