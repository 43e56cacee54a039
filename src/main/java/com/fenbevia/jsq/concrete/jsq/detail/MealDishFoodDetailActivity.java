/*
 * Shows a meal food that has already been recorded: it is loaded by its item uuid through
 * MealFoodDetailReq, its unit and percent views are hidden, and the title bar offers modify,
 * delete and share. setFragmentData copies the record's meal type, percent, unit and image paths
 * into the post param before binding the fragment. A local broadcast with REFRESH_ACTION reloads
 * the record; the receiver is registered in onCreate and unregistered in onDestroy. A delete
 * confirmed in the dialog sends DelMealFoodReq, and a response with tag 81 broadcasts
 * "update_meal" and closes the screen, while submitMeal is overridden to do nothing.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.fenbevia.jsq.concrete.main.common.detail.vip.TitleFoldWindow;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.DensityUtil;

public class MealDishFoodDetailActivity extends PostDishFoodDetailActivity implements TitleFoldWindow.OnDeleteListener, TitleFoldWindow.OnModifyListener {

    /**
     * ModDishFoodDetailActivity broadcasts this action after a successful save, which makes an
     * open record screen reload.
     */
    public static final String REFRESH_ACTION = "refresh_meal_food_detail";

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the activity is finishing start no request.
            if (MealDishFoodDetailActivity.this.isFinishing()) return;
            new MealFoodDetailReq(postParam.getDetectParam().getItem().getUuid(), MealDishFoodDetailActivity.this, MealDishFoodDetailActivity.this, MealDishFoodDetailActivity.this).executeTask();
        }
    };

    public static Intent createIntent(Context context, DetectItem item) {
        // No meal type or date is put in the intent; the meal type shown is replaced by the
        // record's once setFragmentData runs.
        Intent intent = PostDishFoodDetailActivity.createIntent(context, new DetectParam(item), null, null);
        intent.setClass(context, MealDishFoodDetailActivity.class);
        return intent;
    }

    @Override
    public void onModify() {
        // Opens the edit screen for the same detect param; after it saves, the refresh broadcast
        // reloads this screen.
        startActivity(ModDishFoodDetailActivity.createIntent(this, postParam.getDetectParam()));
    }

    @Override
    public void onDelete() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "No" only dismisses; "Yes" sends the delete request, whose response reaches
                // onParsed.
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE: {
                        new DelMealFoodReq(postParam.getDetectParam().getItem().getUuid(), MealDishFoodDetailActivity.this, MealDishFoodDetailActivity.this, MealDishFoodDetailActivity.this)
                                .executeTask();
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        new AlertDialog.Builder(this).setMessage("是否确认删除此记录")
                .setPositiveButton("是", listener)
                .setNegativeButton("否", listener)
                .show();
    }

    @Override
    protected DetectedFoodDetailReq createRequest(DetectParam detectParam) {
        return new MealFoodDetailReq(detectParam.getItem().getUuid(), this, this, this);
    }

    @Override
    protected void loadImage(DetectedFoodDetail detail, ImageView imageView) {
        // Only a MealFoodDetail carries an image path; any other detail leaves the image view
        // unchanged.
        if (!(detail instanceof MealFoodDetail)) return;
        ImageUtil.getInstance().loadImage(((MealFoodDetail) detail).getImg(), R.drawable.pic_empty3, imageView);
    }

    @Override
    protected void bindClickListeners(View back, View share, View more) {
        super.bindClickListeners(back, share, more);
        // The base class hides share and more, so this override makes all three buttons visible
        // again after it.
        if (back.getVisibility() != View.VISIBLE)
            back.setVisibility(View.VISIBLE);
        if (share.getVisibility() != View.VISIBLE)
            share.setVisibility(View.VISIBLE);
        if (more.getVisibility() != View.VISIBLE)
            more.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMoreClick(View v) {
        // The drop-down is anchored under the tapped button and shifted up by 5 dp.
        new TitleFoldWindow(this, this, this).showAsDropDown(v, 0, DensityUtil.dpToPx(this, -5));
    }

    @Override
    protected void onShareClick(View v) {
        // Passing false means dismissing the share dialog does not open the VIP screen.
        showShareOption(postParam, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(REFRESH_ACTION));
        // Hides the add button and strips the header title's drawable and click state, so the
        // title only displays the record's meal type.
        addButton.setVisibility(View.GONE);
        headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        headerTitle.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no receiver outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void setFragmentData(DishInteractFragment fragment, DetectedFoodDetail detectedFoodDetail, MealPostParam postParamTemp) {
        if (!(detectedFoodDetail instanceof MealFoodDetail)) return;
        MealFoodDetail detail = (MealFoodDetail) detectedFoodDetail;
        // The record's meal type replaces the one chosen from the current hour in the base
        // onCreate.
        onMealTypeSelected(detail.getMealType());
        postParamTemp.setPercent(detail.getPercent());
        postParamTemp.setUnitId(detail.getUnitId());
        postParamTemp.getDetectParam().setOriginPath(detail.getImg());
        postParamTemp.getDetectParam().setCropPath(detail.getThumbnail());
        // Passing true hides the unit and percent views for a record that is only being viewed.
        fragment.bindDetail(detectedFoodDetail, postParamTemp, true);
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> loader) {
        switch (tag) {
            case 81:
                // The broadcast goes out before finish, so other screens can refresh after the
                // record is gone.
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
                finish();
                break;
            default:
                super.onParsed(result, tag, loader);
                break;
        }
    }

    @Override
    protected void submitMeal(MealPostParam postParam) {
        //do nothing
    }
}
