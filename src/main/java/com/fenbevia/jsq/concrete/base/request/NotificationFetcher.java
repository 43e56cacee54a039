/*
 * Fetches the latest announcement with a GET to "/anno/latest" and builds a Notification from the
 * returned JSON object. Request code 201 and the observers are handed straight to the Get base.
 * The class is annotated for cache loading and for requiring login.
 */
package com.fenbevia.jsq.concrete.base.request;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Notification;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import org.json.JSONException;
import org.json.JSONObject;

@CacheLoad
@RequireLogin
public class NotificationFetcher extends Get<Notification> {

    /**
     * This code is passed to the Get base constructor by the three-observer constructor.
     */
    public static final int requestCode = 201;

    public NotificationFetcher(OnParseObserver2<? super Notification> onParseObserver2) {
        // Convenience form where the session-failure and load observers are both null, leaving
        // only the parse observer.
        this(null, null, onParseObserver2);
    }

    public NotificationFetcher(OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2,
                               OnParseObserver2<? super Notification> onParseObserver2) {
        super(requestCode, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
    }

    @Override
    protected Notification parseObject(JSONObject object) throws JSONException {
        return new Notification(object);
    }

    @Override
    protected String getPath() {
        return "/anno/latest";
    }
}
