/*
 * Posts a task-finished call whose plan id and task id travel only in the URL path; the response
 * body is ignored and the result value is always null.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务完成
 *
 */

@RequireLogin
public class PlanTaskFinishReq extends Post<Void> {

    public static final int REQUEST_TYPE = 456;

    private String planId;
    private int taskId;

    public PlanTaskFinishReq(String planId, int taskId, OnParseObserver2<? super Void> observer) {
        super(REQUEST_TYPE, null, null, observer);
        this.planId = planId;
        this.taskId = taskId;
    }

    @Override
    protected String getPath() {
        // taskId is formatted with %s, so 12 becomes "12" and the path reads
        // /planCommon/task/<planId>/12.
        return String.format(Locale.CHINA,"/planCommon/task/%s/%s",planId,taskId);
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        // Returns null whatever the body holds; there is no payload to read from this request.
        return null;
    }
}
