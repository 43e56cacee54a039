/*
 * Posts a bind request whose pid is the last segment of the path. No parsed value comes back, and
 * the class requires login.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class PidBindReq extends Post<Void> {


    public static final int requestCode = 123;
    private String pid;

    public PidBindReq(String pid, OnParseObserver2<? super Void> onParseObserver2) {
        super(requestCode, null, null, onParseObserver2);
        this.pid = pid;
    }

    @Override
    protected String getPath() {
        // For example, pid "p1" gives "/taobao/bind/p1".
        return String.format(Locale.CHINA, "/taobao/bind/%s", pid);
    }

    @Override
    protected Void parseObject(JSONObject object) throws JSONException {
        return null;
    }
}
