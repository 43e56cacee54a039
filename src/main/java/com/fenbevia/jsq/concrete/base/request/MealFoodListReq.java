/*
 * Fetches the foods of one meal (a date plus a meal type) as a list. It hits the same "/cal/meal"
 * v4 endpoint with the same date, type and user-token parameters as MealFoodListNewReq, but it
 * extracts "mealFoodList" from the answer and parses each entry as a MealFood. After each output,
 * onOutput adds up the calories and builds a readable list of names and weights that
 * getTotalCalories and getFoodNames expose. Those two totals stay at their defaults (0 and null)
 * until a result with a non-null body arrives.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.CacheLoad;
import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.MealFood;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.request.ListGet;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@RequireLogin
@CacheLoad
public class MealFoodListReq extends ListGet<MealFood> {

    public static final int requestCode = 0x4e;
    private LocalDate date;
    private MealType mealType;

    private String foodNames;
    private double totalCalories;
    /**
     * "0.##" keeps at most two decimals and drops trailing zeros, so 150.0 prints as "150" and
     * 12.5 as "12.5".
     */
    private DecimalFormat weightFormat = new DecimalFormat("0.##");

    public MealFoodListReq(LocalDate date, MealType mealType, OnParseObserver2<? super List<MealFood>> dataObserver) {
        this(date, mealType, null, null, dataObserver);
    }

    public double getTotalCalories(){
        return totalCalories;
    }

    public MealType getMealType(){
        return mealType;
    }

    @Override
    public void onOutput(String url, com.fenbevia.jsq.bean.Result<List<MealFood>> result, CacheType cacheType) {
        // The parent handles the result first; the totals are then recomputed from the same body.
        super.onOutput(url, result, cacheType);

        List<MealFood> mealFoodList = result.getBody();

        // With a null body the totals from the previous output are kept unchanged. An empty list
        // resets them to 0 and "".
        if (mealFoodList == null) {
            return;
        }
        // Both totals are reset before summing so that repeated outputs do not add up across
        // calls.
        totalCalories = 0;
        foodNames = "";
        for (MealFood mealFood : mealFoodList) {
            totalCalories += mealFood.getTotalCalories();
            // Each entry is written as name, formatted weight, "克" and a "、" separator, so two
            // foods give "A150克、B12.5克、", with the separator also after the last one.
            foodNames += mealFood.getFoodName() + String.format(Locale.CHINA, "%s克", weightFormat.format(mealFood.getTotalWeight())) + "、";
        }
    }

    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> nameValueParamsList = super.createParams();
        nameValueParamsList.add(new NameValueParams("date", date.format(DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.US))));
        nameValueParamsList.add(new NameValueParams("type", mealType.toString()));
        nameValueParamsList.add(new NameValueParams("userUuid", AppManager.getInstance().getUserToken()));

        return nameValueParamsList;
    }

    public LocalDate getDate(){
        return date;
    }

    public String getFoodNames(){
        return foodNames;
    }

    public MealFoodListReq(LocalDate date, MealType mealType, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super List<MealFood>> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);
        this.date = date;
        this.mealType = mealType;
    }

    /**
     * The v4 answer is the meal's object (as MealFoodListNewReq reads it); its foods are under
     * "mealFoodList".
     */
    @Override
    protected JSONArray toJsonArray(String json) throws JSONException {
        return new JSONObject(json).getJSONArray("mealFoodList");
    }

    @Override
    protected MealFood parseItemObject(JSONObject object) throws JSONException {
        // Called once per element of the "mealFoodList" array.
        return new MealFood(object);
    }

    @Override
    protected String getApiVersion() {
        return "v4";
    }

    @Override
    protected String getPath() {
        return "/cal/meal";
    }
}
