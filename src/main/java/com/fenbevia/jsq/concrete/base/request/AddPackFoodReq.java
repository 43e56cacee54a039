/*
 * Submits a new packaged food through a login-gated POST to the v2 API, with its label images,
 * weights, energy value and nutrient table. The constructor builds the nutrient list ahead of
 * time. buildParams serialises that list with fastjson before placing it in the body, and the
 * reply is discarded.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.AddPackParams;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddPackFoodReq extends Post<Void> {
    public static final int REQUEST_CODE = 2011;
    private AddPackParams params;
    private ArrayList<Nutrient> nutrients;

    public AddPackFoodReq(AddPackParams params,ArrayList<Nutrient> nutrients, OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super Void> onParseObserver2) {
        super(REQUEST_CODE, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.params = params;
        // The caller's list is kept and appended to, not copied, so passing the same list to a
        // second request adds the core nutrients again.
        this.nutrients = nutrients;
        // Carb, fat and protein are appended with a gram unit and sodium with a milligram unit.
        // They go in this fixed order, after anything the caller already put in the list.
        this.nutrients.add(new Nutrient("碳水化合物",params.getCarb().doubleValue(),"克"));
        this.nutrients.add(new Nutrient("脂肪",params.getFat().doubleValue(),"克"));
        this.nutrients.add(new Nutrient("蛋白质",params.getProtein().doubleValue(),"克"));
        this.nutrients.add(new Nutrient("钠",params.getSodium().doubleValue(),"毫克"));
        // Dietary fiber is optional and a null value adds no entry. Carb, fat, protein and sodium
        // are dereferenced unconditionally and must be set.
        if (params.getDietaryFiber() != null){
            this.nutrients.add(new Nutrient("膳食纤维",params.getDietaryFiber().doubleValue(),"克"));
        }
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("img",params.getPackImgUrl());
        jsonObject.put("nutritionImg",params.getNutritionTableUrl());
        jsonObject.put("weight",params.getWeight());
        jsonObject.put("kj",params.getCalorie());
        jsonObject.put("name",params.getName());
        jsonObject.put("brand",params.getBrand());
        jsonObject.put("unitWeight",params.getUnitWeight());
        // fastjson turns the Nutrient list into JSON text, which is parsed again as an org.json
        // JSONArray so it can sit inside the JSONObject body.
        jsonObject.put("nutritionList",new JSONArray(JSON.toJSONString(nutrients)));
        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        return null;
    }

    @Override
    protected String getApiVersion() {
        return "v2";
    }

    @Override
    protected String getPath() {
        return "/user-food/package";
    }
}
