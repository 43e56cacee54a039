/*
 * Reads a url from a JSON object. If the key is missing, url becomes "" instead of null.
 */
package com.fenbevia.jsq.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class FileTask {
    private String url;

    public FileTask(JSONObject jsonObject) throws JSONException {
        url = jsonObject.optString("url", "");
    }

    public String getUrl() {
        return url;
    }
}
