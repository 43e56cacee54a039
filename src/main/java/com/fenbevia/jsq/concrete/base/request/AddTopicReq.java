/*
 * Creates a topic by posting the creator id and the topic name, then builds a HotTopicItem from
 * the JSON reply for the parse observer. The fail and load observers are passed as null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.HotTopicItem;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddTopicReq extends Post<HotTopicItem> {
    public static final int requestCode = 70;

    private String creatorId;
    private String topicName;

    public AddTopicReq(String creatorId, String topicName, OnParseObserver2<? super HotTopicItem> observer) {
        super(requestCode, null, null, observer);
        this.creatorId = creatorId;
        this.topicName = topicName;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The creator id goes out under the key "createId", not "creatorId". A null id or name
        // drops its key from the JSON object.
        jsonObject.put("createId", creatorId);
        jsonObject.put("name", topicName);
        return jsonObject.toString();
    }

    @Override
    protected HotTopicItem parseObject(JSONObject jsonObject) throws JSONException {
        return new HotTopicItem(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/topic/addTopic";
    }
}
