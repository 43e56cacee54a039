/*
 * Saves a user-built meal plan by POSTing its name, description and foods grouped by meal, and
 * returns the new plan's id as a String. buildParams walks every MealPlanItem in params and routes
 * its foods into one of four JSON arrays by meal type. It then attaches all four arrays, and
 * parseObject reads only the id field. getParams returns the stored params unchanged.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.MealPlanParams;
import com.fenbevia.jsq.concrete.base.bean.PlanSubItem;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class AddMealPlanReq extends Post<String> {
    public static final int REQUEST_CODE = 556;
    private MealPlanParams params;

    public AddMealPlanReq(MealPlanParams params, OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super String> onParseObserver2) {
        super(REQUEST_CODE, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.params = params;
    }

        @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",params.getName());
        jsonObject.put("desc",params.getDesc());
        // All four arrays are created up front, so each key is present in the body, even as an
        // empty array when no item has that meal type.
        JSONArray breakFoodList = new JSONArray();
        JSONArray lunchFoodList = new JSONArray();
        JSONArray dinnerFoodList = new JSONArray();
        JSONArray snackFoodList = new JSONArray();
        // Items with the same meal type merge into one array in list order. For example, two
        // BREAKFAST items with 2 and 1 foods give a breakFoodList of 3 entries.
        for (MealPlanItem item : params.getList()) {
            // A meal type outside these four cases matches no branch, and its foods are not sent.
            switch (item.getMealType()) {
                case BREAKFAST:
                    for(PlanSubItem foodItem:item.getList()){
                        breakFoodList.put(foodItem.toJsonObj());
                    }
                    break;
                case LUNCH:
                    for(PlanSubItem foodItem:item.getList()){
                        lunchFoodList.put(foodItem.toJsonObj());
                    }
                    break;
                case DINNER:
                    for(PlanSubItem foodItem:item.getList()){
                        dinnerFoodList.put(foodItem.toJsonObj());
                    }
                    break;
                case SNACK:
                    for(PlanSubItem foodItem:item.getList()){
                        snackFoodList.put(foodItem.toJsonObj());
                    }
                    break;
            }
        }
        jsonObject.put("breakFoodList", breakFoodList);
        jsonObject.put("lunchFoodList", lunchFoodList);
        jsonObject.put("dinnerFoodList", dinnerFoodList);
        jsonObject.put("snackFoodList", snackFoodList);
        return jsonObject.toString();
    }

    public MealPlanParams getParams() {
        return params;
    }

    @Override
    protected String parseObject(JSONObject jsonObject) throws JSONException {
        // When the reply has no id key, the result is an empty string rather than null.
        return jsonObject.optString("id","");
    }

    @Override
    protected String getPath() {
        return "/user-food/meal-prep";
    }
}
