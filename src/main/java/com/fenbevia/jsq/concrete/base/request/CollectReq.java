/*
 * Adds articles to, or removes them from, a collection folder. It POSTs a JSON body holding the
 * article IDs as an array, the folder ID and an operation flag. The reply carries no result, so
 * parseObject always returns null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin()
public class CollectReq extends Post<Void> {

    public final static int REQUEST_CODE = 61;

    /**
     * 待操作的文章ID集合
     */
    private List<String> articleIds = new ArrayList<String>();

    /**
     * 文件夹Id
     */
    private String collectFilesId;

    /**
     * 收藏操作标志
     */
    private int enshrineFlag;

    public CollectReq(List<String> articleIds, String collectFileId, int enshrineFlag, OnParseObserver2<? super Void> onParseObserver) {
        super(REQUEST_CODE, null, null, onParseObserver);
        // The IDs are copied into this request's own list, so later changes to the caller's list
        // do not alter what is sent. A null list throws here.
        this.articleIds.addAll(articleIds);
        this.collectFilesId = collectFileId;
        this.enshrineFlag = enshrineFlag;
    }

    @Override
    protected String getPath() {
        return "/recommend/collectExperience";
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // Example: IDs "a" and "b", folder "f" and flag 1 give a body with articleIds ["a","b"],
        // collectFilesId "f" and ifEnshrine 1. An empty ID list sends an empty array.
        JSONObject js = new JSONObject();
        JSONArray jaIds = new JSONArray();
        // 设置待收藏操作的ID
        for (String item : articleIds) {
            jaIds.put(item);
        }
        // 放入待收藏articleid
        js.put("articleIds", jaIds);
        js.put("collectFilesId", this.collectFilesId);
        // 收藏操作
        js.put("ifEnshrine", this.enshrineFlag);
        return js.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonBody) throws JSONException {
        return null;
    }
}
