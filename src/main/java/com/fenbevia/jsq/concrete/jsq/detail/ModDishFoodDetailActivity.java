/*
 * Edits an existing meal record: it loads the record by uuid through MealFoodDetailReq, copies the
 * record's meal type, percent and unit into postParam when the response with code 56 arrives, and
 * saves the changes with ModMealFoodReq. createIntent puts BREAKFAST and today's date in the
 * intent, so the inherited submitMeal finds both extras and calls saveMeal directly instead of
 * showing the option picker. A successful save with code 95 broadcasts refresh events, including
 * MealDishFoodDetailActivity.REFRESH_ACTION so that an open record screen reloads.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.MealFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.ModMealFoodReq;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;

import org.threeten.bp.LocalDate;

public class ModDishFoodDetailActivity extends PostDishFoodDetailActivity {

    public static Intent createIntent(Context context, DetectParam detectParam) {
        // BREAKFAST is only an initial value; onMealTypeSelected overwrites the intent's type with
        // the record's meal type when it loads.
        Intent intent = PostDishFoodDetailActivity.createIntent(context, detectParam, MealType.BREAKFAST, LocalDate.now());
        intent.setClass(context, ModDishFoodDetailActivity.class);
        return intent;
    }

    @Override
    protected void saveMeal(LocalDate date, MealType mealType) {
        if (postParam == null) return;
        // The date argument is not passed on; only the uuid, the meal type and postParam go into
        // the request.
        new ModMealFoodReq(postParam.getDetectParam().getItem().getUuid(), mealType, postParam, ModDishFoodDetailActivity.this, ModDishFoodDetailActivity.this, ModDishFoodDetailActivity.this).executeTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inherited add button becomes the save button for the edited record.
        addButton.setText(R.string.common_save);
    }

    @Override
    protected void bindClickListeners(View back, View share, View more) {
        super.bindClickListeners(back, share, more);
        // Keeps back visible and share and more hidden; the checks skip calls when the state
        // already matches.
        if (back.getVisibility() != View.VISIBLE)
            back.setVisibility(View.VISIBLE);
        if (share.getVisibility() != View.GONE)
            share.setVisibility(View.GONE);
        if (more.getVisibility() != View.GONE)
            more.setVisibility(View.GONE);
    }


    @Override
    protected DetectedFoodDetailReq createRequest(DetectParam detectParam) {
        return new MealFoodDetailReq(detectParam.getItem().getUuid(), this, this, this);
    }

    /**
     * Results are ignored once the activity is finishing.
     */
    @Override
    public void onParsed(Object parseResult, int requestCode, MultiLoader<?> multiLoader) {
        // Every result is dropped once the activity is finishing, including ones that would go to
        // the base class.
        if (isFinishing()) return;
        switch (requestCode) {
            case 95:
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(MealDishFoodDetailActivity.REFRESH_ACTION));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_min_meal_list"));
                showToastById(R.string.common_save_success);
                break;
            case 56: {
                // Response 56 is treated as a MealFoodDetail, whose values are written into
                // postParam before the base class handles the same result.
                MealFoodDetail detail = (MealFoodDetail) parseResult;
                onMealTypeSelected(detail.getMealType());
                postParam.setPercent(detail.getPercent());
                postParam.setUnitId(detail.getUnitId());
                super.onParsed(parseResult, requestCode, multiLoader);
            }
            break;
            default:
                super.onParsed(parseResult, requestCode, multiLoader);
                break;
        }

    }

    @Override
    protected void loadImage(DetectedFoodDetail detail, ImageView imageView) {
        // Only a MealFoodDetail carries an image path; any other detail leaves the image view
        // unchanged.
        if (!(detail instanceof MealFoodDetail)) return;
        ImageUtil.getInstance().loadImage(((MealFoodDetail) detail).getImg(), R.drawable.pic_empty3, imageView);
    }
}
