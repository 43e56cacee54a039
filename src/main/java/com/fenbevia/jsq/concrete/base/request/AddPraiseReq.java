/*
 * Sends a login-gated POST that praises one discussion comment, with the comment id and a user id
 * as the JSON body. Only the parse observer is given, and the reply is discarded.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddPraiseReq extends Post<Void> {
    public static final int REQUEST_CODE = 53;

    private String discussId;
    private String userId;


    public AddPraiseReq(String discussId,String userId,OnParseObserver2<? super Void> onParseObserver2){
        super(REQUEST_CODE,null,null,onParseObserver2);
        this.discussId = discussId;
        this.userId = userId;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Both ids are put unconditionally, unlike the optional ids in the comment request.
        jsonObject.put("discussId",discussId);
        jsonObject.put("userId",userId);
        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getPath() {
        return "/discuss/addPraise";
    }
}
