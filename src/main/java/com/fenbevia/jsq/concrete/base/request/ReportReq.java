/*
 * Posts a report as a JSON body holding the article id, the context text and the title, and
 * returns null for any reply. Only the parse observer can be supplied; the session-failure and
 * load observers are always null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交经验的举报
 *
 */

@RequireLogin
public class ReportReq extends Post<Void> {

    public static final int REQUEST_TYPE = 59;

    private String articleId;
    private String context;
    private String title;

    public ReportReq(String articleId, String context, String title, OnParseObserver2<? super Void> observer) {
        super(REQUEST_TYPE, null, null, observer);
        this.articleId = articleId;
        this.context = context;
        this.title = title;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        // Keys match the field names exactly, including "context"; a null value removes its key
        // instead of sending JSON null.
        JSONObject object = new JSONObject();
        object.put("articleId",articleId);
        object.put("context",context);
        object.put("title",title);
        return object.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/tipOff/tipOffExperience";
    }
}
