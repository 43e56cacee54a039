/*
 * Sends the user's chosen tastes with a PUT to /user/taste under request code 102, as a body of
 * the form {"data":[...]}, and ignores the response body. One constructor takes the list; the
 * other starts from an empty list, whose body is {"data":[]}.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class SaveTasteReq extends Put<Void> {
	public static final int SAVE_TASTE_CODE = 102;

	private List<String> tastes;

	@Override
	protected Void parseObject(JSONObject data) throws JSONException {
		// There is no result to parse, so parse observers receive null.
		return null;
	}

	@Override
	protected String getPath() {
		return "/user/taste";
	}

	public SaveTasteReq(List<String> tastes, OnFailSessionObserver2 failAction,
						OnLoadObserver2 defaultAction, OnParseObserver2<? super Void> parseAction) {
		super(SAVE_TASTE_CODE, failAction, defaultAction, parseAction);
		this.tastes = tastes;
	}

	@NonNull
	@Override
	protected String buildParams() throws JSONException {
		JSONObject data = new JSONObject();
		JSONArray tag = new JSONArray();
		// Strings are copied in list order. A null list is not caught at construction and fails
		// here with a NullPointerException when the body is built.
		for (int i = 0; i < tastes.size(); i++) {
			tag.put(tastes.get(i));
		}
		data.put("data", tag);
		return data.toString();
	}

	public SaveTasteReq(OnFailSessionObserver2 failAction, OnLoadObserver2 defaultAction,
						OnParseObserver2<? super Void> parseAction) {
		super(SAVE_TASTE_CODE, failAction, defaultAction, parseAction);
		tastes = new ArrayList<>(0);
	}

}
