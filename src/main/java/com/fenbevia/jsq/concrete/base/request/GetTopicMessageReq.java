/*
 * Loads a topic's information from /recommend/recommendByTopicInfo, sends the topic id as a
 * topicId parameter, and wraps the reply in a HotTopicItem.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :话题消息
 */
@RequireLogin
public class GetTopicMessageReq extends Get<HotTopicItem> {

    public static final int requestCode = 71;
    /**
     * Only the topicId constructor sets this field, after the chained constructor returns;
     * otherwise it stays null.
     */
    private String topicId;

    public GetTopicMessageReq(String topicId, OnParseObserver2<? super HotTopicItem> mOnParseObserver) {
        this(null, null, mOnParseObserver);
        this.topicId = topicId;
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        // Modifies the base class's list in place. For example, with topicId 12 the base
        // parameters are followed by topicId=12.
        List<NameValueParams> params = super.createParams();
        params.add(new NameValueParams("topicId", topicId));
        return params;
    }

    @Override
    protected HotTopicItem parseObject(JSONObject response) throws JSONException {
        return new HotTopicItem(response);
    }

    /**
     * This form does not set topicId, so the request sends a null topicId value.
     */
    public GetTopicMessageReq(OnFailSessionObserver2 mOnFailSessionObserver, OnLoadObserver2 mOnLoadObserver, OnParseObserver2<? super HotTopicItem>
                                  mOnParseObserver) {
        super(requestCode, mOnFailSessionObserver, mOnLoadObserver, mOnParseObserver);
    }

    @Override
    protected String getPath() {
        return "/recommend/recommendByTopicInfo";
    }
}
