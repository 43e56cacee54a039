/*
 * Non-VIP food detail screen built on BaseFoodHeadActivity. It supplies the detail request, the
 * InteractFragment bar and the header icons, and binds the loaded detail into that bar. The detail
 * is stored when it is bound, and share() reads it from there. The right end icon asks to confirm
 * deleting the record; the response with id 77 then closes the screen with RESULT_OK after a local
 * refresh broadcast. NonVipFoodDetailActivity2 reuses this flow and swaps some actions.
 */
package com.fenbevia.jsq.concrete.main.common.detail.nonvip;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.request.DelDetectRecordReq;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.NonVipMealFoodDetailReq;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodHeadActivity;
import com.fenbevia.jsq.concrete.main.common.share.ShareRemoteOptionFragment;
import com.fenbevia.jsq.concrete.main.nonvip.DishIntroduceActivity;
import com.fenbevia.jsq.request.MultiLoader;

import java.text.DecimalFormat;
import java.util.Locale;

@PageCodeProvider(getPageCode = "shoot_food_detail_non_vip")
public class NonVipFoodDetailActivity extends BaseFoodHeadActivity implements InteractFragment.OnClickManageCalorieListener {
    /**
     * Set only in bindDetail while the interact fragment is added; until then it is null and share
     * returns without doing anything.
     */
    private DetectedFoodDetail detail;


    /**
     * Starts from the base intent and then changes only the target class, so the extras from
     * createIntent are kept.
     */
    public static Intent createIntent(Context context, DetectParam param) {
        Intent i = BaseFoodDetailActivity.createIntent(param);
        i.setClass(context, NonVipFoodDetailActivity.class);
        return i;
    }

    protected void trackShareEvent() {
        logOpCode("goto_share_shoot_food_detail_non_vip");
    }

    protected void share() {
        DetectParam param = getDetectParam();
        // Sharing needs both the detect param and a bound detail; a click before the detail is
        // bound does nothing.
        if (param == null || detail == null) {
            return;
        }
        // The share data holds the crop path, the item name, the level, the calorie text and an
        // empty last field; sCalories 52.25 gives "52.25千卡/100克".
        enqueueDialog(ShareRemoteOptionFragment.newInstance(new ShareBundle(
                param.getCropPath(), param.getItem().getName(),
                detail.getLevel(), String.format(Locale.CHINA, "%s千卡/100克", new DecimalFormat("0.##").format(detail.getsCalories())), "")));
        trackShareEvent();
    }

    @Override
    protected void onRightEndIconClick(View view) {
        // One listener serves both buttons: "否" (negative) only dismisses, and "是" (positive)
        // sends DelDetectRecordReq for the current detect id, with the activity passed in all
        // three remaining arguments.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE: {
                        dialog.dismiss();
                        break;
                    }
                    case DialogInterface.BUTTON_POSITIVE: {
                        new DelDetectRecordReq(getDetectParam().getDetectId(), NonVipFoodDetailActivity.this, NonVipFoodDetailActivity.this, NonVipFoodDetailActivity.this).executeTask();
                        break;
                    }
                }
            }
        };
        new AlertDialog.Builder(this).setMessage("是否确认删除此记录")
                .setPositiveButton("是", listener).setNegativeButton("否", listener).show();
    }

    @Override
    protected Fragment createInteractFragment(String tag) {
        return new InteractFragment();
    }

    @Override
    public void onManageClick() {
        logOpCode("goto_upgrade_by_shoot_food_detail_non_vip");
        startActivity(DishIntroduceActivity.newIntent(this));
    }

    @Override
    protected void updateHeaderButtons(float scale, ImageView backView, ImageView shareView, ImageView favoriteView) {
        super.updateHeaderButtons(scale, backView, shareView, favoriteView);
        // Below scale 0.85 the white icons are used, and from 0.85 up the black ones; on this
        // screen the third icon is a delete icon.
        backView.setImageResource(scale < 0.85f ? R.drawable.ico_return_white : R.drawable.ico_return_black);
        shareView.setImageResource(scale < 0.85f ? R.drawable.ico_share_white : R.drawable.ico_share_black);
        favoriteView.setImageResource(scale < 0.85f ? R.drawable.ico_delete_white : R.drawable.ico_delete_black);
    }

    @Override
    protected void bindDetail(DetectedFoodDetail detail) {
        // Looks up the bar by the tag "interact"; if it is missing or not added, the detail is
        // neither stored nor shown.
        InteractFragment fragment = (InteractFragment) getSupportFragmentManager().findFragmentByTag("interact");
        if (fragment != null && fragment.isAdded()) {
            this.detail = detail;
            bindInteractFragment(detail, fragment);
        }
    }

    @Override
    protected void onRightIconClick(View view) {
        share();
    }

    @Override
    protected DetectedFoodDetailReq createDetailReq(DetectParam param) {
        return new NonVipMealFoodDetailReq(param.getDetectId(), this, this, this);
    }

    @Override
    public void onParsed(Object response, int reqId, MultiLoader<?> loader) {
        // Responses other than id 77 go to the base class. For 77 the screen logs "delete", sets
        // RESULT_OK, sends the local "non_vip_refresh_meal_record" broadcast through the app
        // context and finishes.
        if (reqId != 77) {
            super.onParsed(response, reqId, loader);
            return;
        }
        logOpCode("delete");
        setResult(Activity.RESULT_OK);
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("non_vip_refresh_meal_record"));
        finish();
    }

    /**
     * Hides the camera and sets the calorie text, so 116.0 becomes "116千卡/100克". Subclasses call
     * this first and then change what it set.
     */
    protected void bindInteractFragment(DetectedFoodDetail detail, InteractFragment fragment) {
        fragment.setCameraVisibility(View.GONE);
        fragment.setCaloriesText(String.format(Locale.CHINA, "%s千卡/100克", new DecimalFormat("0.##").format(detail.getsCalories())));
    }
}
