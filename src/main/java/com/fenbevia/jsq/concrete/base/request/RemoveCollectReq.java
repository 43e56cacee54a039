/*
 * Sends a PUT with a collectFileId and a JSON array of experience ids to
 * "/homePage/moveCollectExperience", ignoring the reply body.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移出收藏的经验
 *
 */

@RequireLogin
public class RemoveCollectReq extends Put<Void> {

    public static final int REQUEST_TYPE = 69;

    private String collectFileId;
    private List<String> experienceIds = new ArrayList<>();

    public RemoveCollectReq(List<String> experienceIds,String collectFileId, OnParseObserver2<? super Void> observer) {
        super(REQUEST_TYPE, null, null, observer);
        this.collectFileId = collectFileId;
        // The ids are copied into this object's own list, so later changes to the caller's list do
        // not alter the body; a null list throws NullPointerException here.
        this.experienceIds.addAll(experienceIds);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("collectFileId",collectFileId);
        JSONArray jsonArray = new JSONArray();
        // Ids are written in list order with duplicates kept; an empty list yields
        // "experienceIds":[].
        for (String id : experienceIds){
            jsonArray.put(id);
        }
        obj.put("experienceIds",jsonArray);
        return obj.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/homePage/moveCollectExperience";
    }
}
