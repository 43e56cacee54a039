/*
 * Asks the server to preview a meal plan before saving it. The body is built exactly as in the
 * save request, but the POST goes to the preview path. The reply is parsed into a full
 * MealPlanDetail instead of just an id, and all three observers are handed to Post.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealPlanDetail;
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
public class AddPreviewMealPlanReq extends Post<MealPlanDetail> {
    public static final int REQUEST_CODE = 557;
    private MealPlanParams params;

    public AddPreviewMealPlanReq(MealPlanParams params, OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2, OnParseObserver2<? super MealPlanDetail> onParseObserver2) {
        super(REQUEST_CODE, onFailSessionObserver2, onLoadObserver2, onParseObserver2);
        this.params = params;
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",params.getName());
        jsonObject.put("desc",params.getDesc());
        // Each of the four meal arrays starts empty and is always attached, so a plan with only
        // lunch items still sends empty breakfast, dinner and snack lists.
        JSONArray breakFoodList = new JSONArray();
        JSONArray lunchFoodList = new JSONArray();
        JSONArray dinnerFoodList = new JSONArray();
        JSONArray snackFoodList = new JSONArray();
        // Foods are grouped by the item's meal type and keep list order, so several SNACK items
        // append to the same snackFoodList.
        for (MealPlanItem item : params.getList()) {
            // Meal types not covered by the four cases fall through the switch without adding
            // anything.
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

    @Override
    protected MealPlanDetail parseObject(JSONObject jsonObject) throws JSONException {
        // The whole reply object goes to the MealPlanDetail constructor, and any JSONException it
        // throws propagates out of parseObject.
        return new MealPlanDetail(jsonObject);
    }

    @Override
    protected String getPath() {
        return "/user-food/meal-prep/preview";
    }
}
