/*
 * Shows a food entry already recorded in a meal and lets the user edit, delete or share it. The
 * detail is fetched by the item's uuid through MealFoodDetailReq and arrives in bindDetail, which
 * stores it in mealDetail. Until that happens, modify and delete do nothing and the back and share
 * handlers skip their logging. The two edit screens shown here broadcast
 * REFRESH_MEAL_FOOD_DETAIL_ACTION after saving; refreshReceiver, registered in onCreate and
 * unregistered in onDestroy, answers by requesting the detail again.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.request.DelMealFoodReq;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.MealFoodDetailReq;
import com.fenbevia.jsq.concrete.main.common.detail.vip.BaseVipFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.InteractFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.TitleFoldWindow;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.ModQuantFoodActivity;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.DensityUtil;

import java.math.BigDecimal;

public class MealFoodDetailActivity extends BaseVipFoodDetailActivity implements TitleFoldWindow.OnDeleteListener, TitleFoldWindow.OnModifyListener {

    /**
     * Broadcast action, sent through LocalBroadcastManager by the edit screens after a save, that
     * makes refreshReceiver reload this screen's detail.
     */
    public static final String REFRESH_MEAL_FOOD_DETAIL_ACTION = "refresh_meal_food_detail";
    /**
     * Last bound detail; null until bindDetail accepts a MealFoodDetail while the interact
     * fragment is attached.
     */
    private MealFoodDetail mealDetail;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast can arrive while the activity is closing; no new request is started
            // then.
            if(isFinishing()) return;
            // Builds the same request that createDetailReq builds, with this activity in all three
            // callback slots.
            new MealFoodDetailReq(getDetectParam().getItem().getUuid(), MealFoodDetailActivity.this, MealFoodDetailActivity.this, MealFoodDetailActivity.this).executeTask();
        }
    };

    @Override
    public void onModify() {
        // Nothing to edit before a detail has been bound.
        if(mealDetail == null) return;

        // Quantitative entries open ModQuantFoodActivity; the others open ModDishFoodActivity when
        // isYateDish is true and ModNotDishFoodActivity otherwise, each given the current
        // DetectParam.
        if(mealDetail.isQuantitative()) {
            startActivity(ModQuantFoodActivity.buildIntent(this, getDetectParam()));
        } else {
            startActivity(mealDetail.isYateDish() ? ModDishFoodActivity.createIntent(this, getDetectParam()) : ModNotDishFoodActivity.buildIntent(this, getDetectParam()));
        }
    }

    @Override
    protected void onBackClick(View view) {
        super.onBackClick(view);

        // The event name depends on the dish flag, so logging is skipped until a detail is bound;
        // the base back handling above runs either way.
        if (mealDetail != null) {
            logEvent(mealDetail.isYateDish() ? "added_food_detail_yateDish" : "added_food_detail_non_yateDish", "back");
        }
    }

    @Override
    protected void onRightEndIconClick(View view) {
        // Opens the menu under the icon, shifted up by 5 dp, with this activity as both its delete
        // and its modify listener.
        new TitleFoldWindow(this, this, this).showAsDropDown(view, 0, DensityUtil.dpToPx(this, -5));
    }

    @Override
    protected Fragment createInteractFragment(String interactTag) {
        // The tag argument is ignored; bindDetail later finds the fragment under the tag
        // "interact".
        return new InteractFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        titleView.setEnabled(false);

        // Paired with the unregister in onDestroy, so a save made on an edit screen reloads this
        // screen while it is alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(REFRESH_MEAL_FOOD_DETAIL_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDelete() {
        // One listener serves both buttons: negative only dismisses, and positive sends
        // DelMealFoodReq for the item's uuid unless no detail has been bound.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE :
                        dialog.dismiss();
                        break;

                    case DialogInterface.BUTTON_POSITIVE :

                        if(mealDetail == null) return;
                        new DelMealFoodReq(getDetectParam().getItem().getUuid(), MealFoodDetailActivity.this, MealFoodDetailActivity.this, MealFoodDetailActivity.this).executeTask();

                        break;
                }
            }
        };

        new AlertDialog.Builder(this)
                .setMessage("是否确认删除此记录")
                .setPositiveButton("是", listener)
                .setNegativeButton("否", listener)
                .show();
    }

    public static Intent createIntent(Context context, DetectItem item) {

        // The launch intent carries only the item; the other two newIntent arguments are null.
        Intent intent = newIntent(new DetectParam(item), null, null);
        intent.setClass(context, MealFoodDetailActivity.class);
        return intent;
    }

    @Override
    protected boolean isDetectIdEmpty() {
        // Always false here; this screen fetches its detail by the item's uuid through
        // createDetailReq.
        return false;
    }

    @Override
    protected DetectedFoodDetailReq createDetailReq(DetectParam detectParam) {
        return new MealFoodDetailReq(detectParam.getItem().getUuid(), MealFoodDetailActivity.this, MealFoodDetailActivity.this, MealFoodDetailActivity.this);
    }

    @Override
    protected void bindDetail(DetectedFoodDetail detectedFoodDetail) {
        super.bindDetail(detectedFoodDetail);

        // The superclass binding runs first. The meal-specific part needs the interact fragment to
        // be attached and the detail to be a MealFoodDetail; otherwise mealDetail keeps its
        // previous value.
        InteractFragment interactFragment = (InteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        if(interactFragment == null || !interactFragment.isAdded()) return;
        if(!(detectedFoodDetail instanceof MealFoodDetail)) return;

        mealDetail = (MealFoodDetail) detectedFoodDetail;

        onMealTypeSelected(mealDetail.getMealType());
        interactFragment.setWeightText(mealDetail.getWeight());
        interactFragment.setCaloriesText(mealDetail.getCalories());

        // A null name or thumbnail is shown as an empty string.
        setNameText(mealDetail.getName() == null ? "" : mealDetail.getName());
        setImagePath(mealDetail.getThumbnail() != null ? mealDetail.getThumbnail(): "");

        // When mealPostParam exists, which the share dialog uses, it takes the thumbnail as its
        // crop path and the calories as the total.
        if (mealPostParam == null) return;
        mealPostParam.getDetectParam().setCropPath(mealDetail.getThumbnail());
        mealPostParam.setTotalCalories(new BigDecimal(mealDetail.getCalories()));
    }

    @Override
    protected void updateHeaderButtons(float factor, ImageView returnImageView, ImageView shareImageView, ImageView rightEndIconImageView) {
        super.updateHeaderButtons(factor, returnImageView, shareImageView, rightEndIconImageView);

        // Factors below 0.85 pick the white icons and 0.85 or above the black ones: 0.5 gives
        // white, 0.85 gives black.
        returnImageView.setImageResource(factor < 0.85f ? R.drawable.ico_return_white : R.drawable.ico_return_black);
        shareImageView.setImageResource(factor < 0.85f ? R.drawable.ico_share_white : R.drawable.ico_share_black);
        rightEndIconImageView.setImageResource(factor < 0.85f ? R.drawable.ico_more_white : R.drawable.ico_more_black);
    }

    @Override
    protected void onRightIconClick(View shareView) {
        // Logging is skipped without a detail, and the share dialog is skipped without
        // mealPostParam.
        if (mealDetail != null) {
            logEvent(mealDetail.isYateDish() ? "added_food_detail_yateDish" : "added_food_detail_non_yateDish", mealDetail.isYateDish() ? "goto_share" : "goto_share_added_food_detail_non_yateDish");
        }
        if(mealPostParam == null) return;
        showShareDialog(mealPostParam, false);
    }

    @Override
    public void onParsed(Object resultObject, int reqCode, MultiLoader<?> loader) {
        // A result with request code 81 logs a delete event, broadcasts update_meal and closes
        // this screen; any other code goes to the superclass.
        if(reqCode == 81) {

            if (mealDetail != null) {
                logEvent(mealDetail.isYateDish() ? "added_food_detail_yateDish" : "added_food_detail_non_yateDish", "delete");
            }

            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
            finish();
        } else {
            super.onParsed(resultObject, reqCode, loader);
        }
    }

}
