/*
 * Pages through recipe categories from "/cook-book/classify" under API version "v1", keeping only
 * each item's "name" string.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.PageLoader;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class CookBookClassifyReq extends PageLoader<String> {


    @Override
    protected String parseItemObject(JSONObject itemObj) throws JSONException {
        // optString without a fallback returns an empty string when "name" is missing, so such
        // items appear as "" rather than being skipped.
        return itemObj.optString("name");
    }

    @Override
    protected String getPath() {
        return "/cook-book/classify";
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }
}
