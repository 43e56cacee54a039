/*
 * Turns response text into a JSONObject and passes it to parseObject; text that is not an object
 * throws JSONException.
 */
package com.fenbevia.jsq.request;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonLoader<T> extends LiteLoader<T> {
    @Override
    protected T parseJson(String json) throws JSONException {
        return parseObject(new JSONObject(json));
    }

    protected abstract T parseObject(JSONObject json) throws JSONException;
}
