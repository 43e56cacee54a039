/*
 * Builds the JSON body that saves one eaten food to a given day and meal, and posts it to /cal
 * under request code 67. The constructor only stores the date, meal type and meal parameters.
 * buildParams reads them later, together with the current user id from AppManager, to assemble the
 * body. The response carries nothing the caller needs, so parseObject yields null, and the getters
 * let observers see what was sent.
 */
package com.fenbevia.jsq.concrete.base.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.RequireLogin;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.Post;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

@RequireLogin
public class SaveMealRequest extends Post<Void> {
	private LocalDate date;
	private MealType mealType;
	private MealPostParam mealParam;

	public SaveMealRequest(LocalDate date, MealType mealType, MealPostParam mealParam,
						   OnFailSessionObserver2 failAction, OnLoadObserver2 defaultAction,
						   OnParseObserver2<? super Void> parseAction) {
		super(SAVE_MEAL_CODE, failAction, defaultAction, parseAction);
		this.date = date;
		this.mealType = mealType;
		this.mealParam = mealParam;
	}

	@NonNull
	@Override
	protected String buildParams() throws JSONException {
		// The date is written as a four-digit year with zero-padded month and day, using the US
		// locale so the digits stay ASCII whatever the device locale is.
		JSONObject data = new JSONObject();
		data.put("date", date.format(DateTimeFormatter.ofPattern("uuuu-MM-dd", Locale.US)));
		String detectId = mealParam.getDetectParam().getDetectId();
		// org.json drops a key when put is given null, so a null detect id leaves "detectId" out
		// of the body instead of sending a null value.
		data.put("detectId", detectId);
		// without a detect id the cropped image path is sent instead
		if (TextUtils.isEmpty(mealParam.getDetectParam().getDetectId())
				&& !TextUtils.isEmpty(mealParam.getDetectParam().getCropPath())) {
			data.put("img", mealParam.getDetectParam().getCropPath());
		}
		data.put("foodName", mealParam.getDetectParam().getItem().getName());
		data.put("foodUuid", mealParam.getDetectParam().getItem().getUuid());
		data.put("percentage", mealParam.getPercent());
		// Calories are converted with doubleValue so the JSON holds a plain number rather than the
		// object getTotalCalories returns.
		data.put("ateCalories", mealParam.getTotalCalories().doubleValue());
		data.put("ateWeight", mealParam.getWeight());
		// Unit id and quantity are sent together or not at all; a unit id of zero or below omits
		// both, and only "ateWeight" describes the amount.
		if (mealParam.getUnitId() > 0) {
			data.put("msUnitId", mealParam.getUnitId());
			data.put("quantity", mealParam.getCount());
		}
		data.put("type", mealType.toString());
		data.put("userUuid", AppManager.getInstance().getUid());
		return data.toString();
	}

	@Override
	protected Void parseObject(JSONObject data) throws JSONException {
		return null;
	}

	@Override
	protected String getPath() {
		return "/cal";
	}

	public LocalDate getDate() {
		return date;
	}

	public MealType getMealType() {
		return mealType;
	}

	public MealPostParam getMealParam() {
		return mealParam;
	}

	public static final int SAVE_MEAL_CODE = 67;
}
