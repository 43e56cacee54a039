/*
 * Deletes a reply in an experience post's discussion. Both ids go into the path, the discussion id
 * first, and createParams empties the list from the base so nothing else goes with them; the
 * response is ignored.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.request.Delete;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除经验贴评论
 */
@RequireLogin
public class DeleteExpDiscussReq extends Delete<Void> {

    public static final int requestCode = 86;

    private String replyId;
    private String discussId;

    /**
     * Arguments come as discussId then replyId, the reverse of the field order, and swapping them
     * at a call site would build a different path.
     */
    public DeleteExpDiscussReq(String discussId, String replyId, OnParseObserver2<? super Void> parseObserver) {
        super(requestCode, null, null, parseObserver);
        this.replyId = replyId;
        this.discussId = discussId;
    }

    @Override
    protected Void parseObject(JSONObject response) throws JSONException {
        return null;
    }

    @Override
    @NonNull
    protected List<NameValueParams> createParams() {
        List<NameValueParams> params = super.createParams();
        // ids travel in the path, so no query parameters are sent
        params.clear();
        return params;
    }

    @Override
    protected String getApiVersion() {
        return "v1";
    }

    @Override
    protected String getPath() {
        // With discussId d1 and replyId r2 the path becomes /discuss/delDiscuss/d1/r2.
        return String.format(Locale.CHINA, "/discuss/delDiscuss/%s/%s", discussId, replyId);
    }
}
