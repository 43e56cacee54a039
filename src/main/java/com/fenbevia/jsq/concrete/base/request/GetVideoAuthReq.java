/*
 * A GET, not marked as requiring login, that sends one video id and parses the reply into a
 * VideoPlayAuthBean. The two-argument constructor chains to the observer constructor and only then
 * stores the id, so the id is set before the instance is returned.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.VideoPlayAuthBean;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVideoAuthReq extends Get<VideoPlayAuthBean> {
    public static final int VIDEO_AUTH_REQUEST_CODE = 1;

    private String videoId;

    /**
     * With this constructor videoId is never assigned, so it stays null when createParams runs.
     */
    public GetVideoAuthReq(OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver, OnParseObserver2<? super VideoPlayAuthBean> onParseObserver) {
        super(VIDEO_AUTH_REQUEST_CODE, onFailSessionObserver, onLoadObserver, onParseObserver);
    }

    /**
     * Java requires the this(...) call first, so the id can only be assigned after chaining. Both
     * the session-failure and load observers are null here.
     */
    public GetVideoAuthReq(String videoId, OnParseObserver2<? super VideoPlayAuthBean> onParseObserver) {
        this(null, null, onParseObserver);
        this.videoId = videoId;
    }

    @Override
    protected String getPath() {
        return "/aliyunVideo/getVideoPlayAuth";
    }

    @Override
    protected VideoPlayAuthBean parseObject(JSONObject json) throws JSONException {
        return new VideoPlayAuthBean(json);
    }

    @Override
    @NonNull
    protected List<NameValueParams> createParams() {
        final List<NameValueParams> pairs = super.createParams();

        // Appends one pair to the base pairs, using whatever videoId holds when createParams runs.
        pairs.add(new NameValueParams("videoId", videoId));
        return pairs;
    }
}
