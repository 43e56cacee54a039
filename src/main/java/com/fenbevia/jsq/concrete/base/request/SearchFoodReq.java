/*
 * Pages through food search results from /food/search and maps each item to a DetectItem. Every
 * constructor ends in the five-argument one, which stores the name and channel and registers the
 * observers. The shorter constructors pass null for the observers they lack, and the no-argument
 * form searches an empty name on CHANNEL_1. setName replaces the name and refreshes, so the next
 * load uses it.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class SearchFoodReq extends PageLoader<DetectItem> {
	public static final String CHANNEL_1 = "1";
	public static final String CHANNEL_2 = "2";
	private String name;
	private String channel;

	public SearchFoodReq() {
		this("", CHANNEL_1);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		super.refresh();
	}

	@NonNull
	@Override
	protected List<NameValueParams> createParams() {
		List<NameValueParams> params = super.createParams();
		// "searchName" is always sent, even when the name is empty.
		params.add(new NameValueParams("searchName", name));
		// A null or empty channel omits "ch" entirely instead of sending a blank value.
		if (!TextUtils.isEmpty(channel)) {
			params.add(new NameValueParams("ch", channel));
		}
		return params;
	}

	public SearchFoodReq(String name, String channel) {
		this(name, channel, null, null);
	}

	@Override
	protected DetectItem parseItemObject(JSONObject object) throws JSONException {
		return new DetectItem(object);
	}

	@Override
	protected String getPath() {
		return "/food/search";
	}

	public SearchFoodReq(String channel) {
		this("", channel, null, null);
	}

	public SearchFoodReq(String name, String channel, OnFailSessionObserver2 failAction, OnLoadObserver2 defaultAction) {
		this(name, channel, failAction, defaultAction, null);
	}

	public SearchFoodReq(String name, String channel, OnFailSessionObserver2 failAction,
						 OnLoadObserver2 defaultAction, OnParseObserver2<? super List<DetectItem>> parseAction) {
		this.name = name;
		this.channel = channel;
		addFailObserver(failAction);
		addLoadObserver(defaultAction);
		addParseObserver(parseAction);
	}
}
