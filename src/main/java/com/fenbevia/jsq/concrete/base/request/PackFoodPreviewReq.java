/*
 * Posts a food package's energy, weights and nutrient list to the v2 "/user-food/package/preview"
 * endpoint and parses the reply into a PackPreviewDetail. The constructor only stores the values.
 * buildParams packs them into a JSON object, converting the nutrient list with fastjson before
 * wrapping it as an org.json array. The class requires login and carries no cache annotation.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.concrete.base.bean.PackPreviewDetail;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class PackFoodPreviewReq extends Post<PackPreviewDetail> {

    public static final int requestCode = 2046;

    private int weight;
    private ArrayList<Nutrient> nutrients;
    private int energyKj;
    private int unitWeight;

    /**
     * Watch the argument order: energy comes first, then weight, then unit weight.
     */
    public PackFoodPreviewReq(int energyKj, int weight, int unitWeight, ArrayList<Nutrient> nutrients,
                              OnFailSessionObserver2 onFailSessionObserver2,
                              OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super PackPreviewDetail> onParseObserver2) {
        super(requestCode, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.energyKj = energyKj;
        this.weight = weight;
        this.unitWeight = unitWeight;
        // The list reference is stored, not copied, so changes the caller makes before buildParams
        // runs appear in the body.
        this.nutrients = nutrients;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("weight", weight);
        // energyKj is sent under the key "kj".
        object.put("kj", energyKj);
        object.put("unitWeight", unitWeight);
        // fastjson serializes the list to array text, and org.json parses that text back into a
        // JSONArray, so the list nests as an array rather than a quoted string. A null list
        // becomes "null", which is not array text, so JSONArray throws JSONException.
        object.put("nutritionList", new JSONArray(JSON.toJSONString(nutrients)));
        return object.toString();
    }

    @Override
    protected PackPreviewDetail parseObject(JSONObject object) throws JSONException {
        return new PackPreviewDetail(object);
    }

    @Override
    protected String getApiVersion() {
        // Sends this request to API version "v2".
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/user-food/package/preview";
    }
}
