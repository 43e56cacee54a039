/*
 * Parses a POST response whose body is a top-level JSON array, mapping each entry through
 * parseItemObject into a list.
 */
package com.fenbevia.jsq.request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ListPost<T> extends Post<List<T>> {

	public ListPost(int id, OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super List<T>> parseObserver) {
		super(id, failObserver, loadObserver, parseObserver);
	}

	@Override
	protected List<T> parseJson(String json) throws JSONException {
		// There is no hook here as in ListGet: a body that is not an array throws JSONException.
		JSONArray jsonArray = new JSONArray(json);
		int length = jsonArray.length();
		List<T> list = new ArrayList<>(length);
		for (int i = 0; i < length; i ++){
			// Entries that are not objects come through as null items passed to parseItemObject.
			JSONObject item = jsonArray.optJSONObject(i);
			list.add(parseItemObject(item));
		}
		
		return list;
	}

	@Deprecated
	@Override
	protected List<T> parseObject(JSONObject json) throws JSONException {
		return null;
	}

	protected abstract T  parseItemObject(JSONObject json) throws JSONException;
}
