/*
 * Replaces a meal-prep plan with a PUT to "/user-food/meal-prep/{planId}". buildParams sends the
 * name and description and sorts every sub-item of the given MealPlanItems into four JSON arrays,
 * one per meal type. The response is not parsed and yields null.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.concrete.base.bean.MealPlanItem;
import com.fenbevia.jsq.concrete.base.bean.PlanSubItem;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Put;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequireLogin
public class ModMealPlanReq extends Put<Void> {
    public static final int requestCode = 0x290;

    private String planId;
    private String planName;
    private String description;
    /**
     * Each item carries a meal type and its sub-items; several items may share a meal type.
     */
    private List<MealPlanItem> mealPlanItems;

    public ModMealPlanReq(String planId, String planName, String description, List<MealPlanItem> mealPlanItems, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);
        this.planId = planId;
        this.planName = planName;
        this.description = description;
        this.mealPlanItems = mealPlanItems;
    }

    @Override
    protected String getPath() {
        return String.format(Locale.CHINA, "/user-food/meal-prep/%s", planId);
    }

    @NonNull
    @Override
    protected String buildParams() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With Android's org.json, putting a null name or description removes that key, so a null
        // value is left out of the body.
        jsonObject.put("name", planName);
        jsonObject.put("desc", description);

        JSONArray breakList = new JSONArray();
        JSONArray lunchList = new JSONArray();
        JSONArray dinnerList = new JSONArray();
        JSONArray snackList = new JSONArray();

        // mealPlanItems must be non-null. Items are visited in list order, and sub-items keep that
        // order inside their array.
        for (MealPlanItem mealPlanItem : mealPlanItems) {
            // A null meal type would throw here. A type other than the four listed falls through
            // with no case matched, and its sub-items are not sent.
            switch (mealPlanItem.getMealType()) {
                case BREAKFAST:
                    // Items that share a meal type append to the same array, so two BREAKFAST
                    // items with 2 and 3 sub-items give a "breakFoodList" of 5.
                    for (PlanSubItem item : mealPlanItem.getList()) {
                        breakList.put(item.toJsonObj());
                    }
                    break;
                case LUNCH:
                    for (PlanSubItem item : mealPlanItem.getList()) {
                        lunchList.put(item.toJsonObj());
                    }
                    break;
                case DINNER:
                    for (PlanSubItem item : mealPlanItem.getList()) {
                        dinnerList.put(item.toJsonObj());
                    }
                    break;
                case SNACK:
                    for (PlanSubItem item : mealPlanItem.getList()) {
                        snackList.put(item.toJsonObj());
                    }
                    break;
            }
        }

        // All four arrays are always written, empty when no item had that type.
        jsonObject.put("breakFoodList", breakList);
        jsonObject.put("lunchFoodList", lunchList);
        jsonObject.put("dinnerFoodList", dinnerList);
        jsonObject.put("snackFoodList", snackList);

        return jsonObject.toString();
    }

    @Override
    protected Void parseObject(JSONObject jsonObject) throws JSONException {
        // The reply carries no data for callers, so the result body is always null.
        return null;
    }
}
