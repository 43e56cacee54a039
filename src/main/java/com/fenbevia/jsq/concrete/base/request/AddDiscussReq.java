/*
 * Builds the login-gated POST that adds a comment under an experience. The constructor stores the
 * text and ids, buildParams turns them into a JSON body, and getPath gives the endpoint. The reply
 * body is ignored, since parseObject returns null for the Void result.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddDiscussReq extends Post<Void>{

    /**
     * Handed to the Post constructor; each request class shown here passes its own value.
     */
    public static final int REQUEST_CODE = 52;

    private String context;
    private String discussId;
    private String discussUserId;
    private String experienceId;
    private String oneLeaveDiscussId;


    /**
     * Full form keeps all five values, and any non-null id among discussId, discussUserId and
     * oneLeaveDiscussId ends up in the body. Only the parse observer reaches Post, with null for
     * the other two.
     */
    public AddDiscussReq(String context,String discussId,String discussUserId,String experienceId,String oneLeaveDiscussId,OnParseObserver2<? super Void> onParseObserver2){
        super(REQUEST_CODE,null,null,onParseObserver2);
        this.context = context;
        this.discussId = discussId;
        this.discussUserId = discussUserId;
        this.experienceId = experienceId;
        this.oneLeaveDiscussId = oneLeaveDiscussId;
    }

    /**
     * Short form leaves the three discussion ids null, so buildParams writes only context and
     * experienceId.
     */
    public AddDiscussReq(String context,String experienceId,OnParseObserver2<? super Void> onParseObserver2){
        super(REQUEST_CODE,null,null,onParseObserver2);
        this.context = context;
        this.experienceId = experienceId;

    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("context",context);
        // Optional ids are added only when non-null, while context and experienceId are put
        // unconditionally.
        if (discussId != null){
            jsonObject.put("discussId",discussId);
        }
        if (discussUserId != null){
            jsonObject.put("discussUserId",discussUserId);
        }
        if (oneLeaveDiscussId != null){
            jsonObject.put("oneLeaveDiscussId",oneLeaveDiscussId);
        }
        jsonObject.put("experienceId",experienceId);
        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }



    @Override
    protected String getPath() {
        return "/discuss/addCommond";
    }
}
