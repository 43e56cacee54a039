/*
 * A paged loader for the user's messages at API version v2, annotated for login and cache loading.
 * toJsonArray pulls the item array out of the reply's "content" field, and parseItemObject turns
 * each element into a HealthyMessage.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.HealthyMessage;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
@CacheLoad
public class HealthPushReq extends PageLoader<HealthyMessage> {

    @Override
    protected String getPath() {
        return "/msg";
    }

    @Override
    protected HealthyMessage parseItemObject(JSONObject json) throws JSONException {
        return new HealthyMessage(json);
    }

    @Override
    protected JSONArray toJsonArray(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);

        // optJSONArray returns null when "content" is missing or is not an array.
        JSONArray ja = jo.optJSONArray("content");

        // That null case becomes an empty array, so the page yields no items instead of failing.
        // Text that is not valid JSON still throws from the JSONObject constructor above.
        if (ja == null) {
            ja = new JSONArray();
        }
        return ja;
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }
}
