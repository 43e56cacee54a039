/*
 * Fetches one meal (a date plus a meal type) for the logged-in user as a single object.
 * createParams sends the date, the meal type and the user token to "/cal/meal" under API version
 * "v4", and parseObject turns the whole response into one MealFoodImage. The date and type are set
 * once in the constructor and exposed through getters.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.concrete.base.bean.MealFoodImage;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.request.Get;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@RequireLogin
public class MealFoodListNewReq extends Get<MealFoodImage> {

    /**
     * Request code handed to the Get base class to tell this request apart from others.
     */
    public static final int requestCode = 0x29;

    private LocalDate date;
    private MealType mealType;

    private String foodNames;
    private double totalCalories;
    private DecimalFormat weightFormat = new DecimalFormat("0.##");

    /**
     * Shorter form that passes null for both the fail-session and load observers.
     */
    public MealFoodListNewReq(LocalDate date, MealType mealType, OnParseObserver2<? super MealFoodImage> dataObserver) {
        this(date, mealType, null, null, dataObserver);
    }

    public double getTotalCalories(){
        return totalCalories;
    }

    public MealType getMealType(){
        return mealType;
    }

    /**
     * Date and mealType are dereferenced here, so both must be non-null before the parameters are
     * built, or this throws NullPointerException.
     */
    @NonNull
    @Override
    protected List<NameValueParams> createParams() {
        List<NameValueParams> nameValueParamsList = super.createParams();
        // The "uuuu-MM-dd" pattern writes a four-digit year with month and day zero-padded to two
        // digits, so month 3, day 5 comes out as "-03-05".
        nameValueParamsList.add(new NameValueParams("date", date.format(DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.US))));
        // The value sent is whatever MealType.toString returns.
        nameValueParamsList.add(new NameValueParams("type", mealType.toString()));
        // The "userUuid" parameter is filled with the current user token from AppManager.
        nameValueParamsList.add(new NameValueParams("userUuid", AppManager.getInstance().getUserToken()));

        return nameValueParamsList;
    }

    public LocalDate getDate(){
        return date;
    }

    public String getFoodNames(){
        return foodNames;
    }

    /**
     * Date and mealType are stored only after super returns, so nothing called from the base
     * constructor can see them set.
     */
    public MealFoodListNewReq(LocalDate date, MealType mealType, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super MealFoodImage> dataObserver) {
        super(requestCode, failSessionObserver, loadObserver, dataObserver);
        this.date = date;
        this.mealType = mealType;
    }

    @Override
    protected MealFoodImage parseObject(JSONObject jsonObject) throws JSONException {
        // The full response object is parsed into a single MealFoodImage instead of a list.
        return new MealFoodImage(jsonObject);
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
