/*
 * Publishes an experience post through a login-gated POST to the v3 API. The constructor keeps the
 * text fields, the image list and a video id. buildParams flattens them into one JSON body, and
 * parseObject wraps the reply in an AddExp. Unlike the simpler requests here, all three observers
 * reach the Post constructor.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.AddExp;
import com.fenbevia.jsq.concrete.base.bean.AddExpParams;
import com.fenbevia.jsq.concrete.base.bean.ImageBean;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddExpReq extends Post<AddExp> {
    public static final int REQUEST_CODE = 47;
    private List<ImageBean> images;
    private AddExpParams params;
    //视频id
    private String videoId;

    public AddExpReq(AddExpParams params,List<ImageBean> images,String videoId,OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super AddExp> onParseObserver2) {
        super(REQUEST_CODE, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.params = params;
        this.images = images;
        this.videoId = videoId;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonObject.put("shareContent",params.getShareContent());
        jsonObject.put("title",params.getTitle());
        jsonObject.put("topId",params.getTopId());
        jsonObject.put("topName",params.getTopName());
        jsonObject.put("systemPlanId",params.getSystemPlanId());
        // The product ids from params are sent under the key shopWindowIds as a JSON array.
        jsonObject.put("shopWindowIds",new JSONArray(params.getProductIds()));
        // images must be non-null. Each ImageBean becomes one element of imgs in list order, and
        // an empty list still sends an empty imgs array.
        for (int i = 0;i < images.size();i++){
            jsonArray.put(images.get(i).toJsonObj());
        }
        jsonObject.put("imgs",jsonArray);
        // videoId must be non-null because equals is called on it directly.
        if (!videoId.equals("")){//videoId不为空时才提交
            jsonObject.put("video_id",videoId);
        }

        return jsonObject.toString();
    }

    @Override
    protected AddExp parseObject(JSONObject jsonObject) throws JSONException {
        return new AddExp(jsonObject);
    }

    @Override
    protected String getApiVersion() {
        // Overrides the version so this request targets v3 rather than whatever Post supplies by
        // default.
        return "v3";
    }

    @Override
    protected String getPath() {
        return "/recommend/addExperience";
    }


}
