/*
 * Parses a GET response into a list: toJsonArray picks the array, and parseItem turns each index
 * into an item through parseItemObject. Subclasses override toJsonArray to reach an array nested
 * in an object, as PageLoader does.
 */
package com.fenbevia.jsq.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListGet<T> extends Get<List<T>> {

	public ListGet(int id, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super List<T>> parseObserver) {
		super(id, failObserver, loadObserver, parseObserver);
	}
	
	protected JSONArray toJsonArray(String json) throws JSONException {
		return new JSONArray(json);
	}

	@Override
	protected List<T> parseJson(String json) throws JSONException {
		JSONArray jsonArray = toJsonArray(json);
		// A null array, for example when PageLoader finds no "content", yields an empty list
		// instead of an error.
		int length = jsonArray == null ? 0 : jsonArray.length();
		List<T> entries = new ArrayList<>(length);
		for (int i = 0; i < length; i ++){
			entries.add(parseItem(jsonArray, i));
		}
		
		return entries;
	}

	protected T parseItem(JSONArray jsonArray, int index) throws JSONException {
		// optJSONObject returns null for a missing or non-object entry, so parseItemObject must
		// accept null.
		return parseItemObject(jsonArray.optJSONObject(index));
	}

	/**
	 * Unused, because parseJson is overridden and never calls it.
	 */
	@Deprecated
	@Override
	protected List<T> parseObject(JSONObject json) throws JSONException {
		return null;
	}

	protected abstract T  parseItemObject(JSONObject json) throws JSONException;
}
