/*
 * Shows a detected food's detail so it can be saved as a meal, and carries each save through to
 * its follow-ups. onCreate builds mealPostParam, bindDetail fills it with the food's default count
 * and unit, and save sends it. save first checks the weight, then saves at once when the launching
 * intent has both a date and a meal type, or opens a picker whose choice comes back through
 * onOptionPicked. The intent extras "date" and "type" are shared state, and onMealTypeSelected
 * writes the type back into them. A finished save arrives in onParsed, which sends refresh
 * broadcasts and calls recordMeal to navigate or share.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.SaveMealRequest;
import com.fenbevia.jsq.concrete.base.set.VipType;
import com.fenbevia.jsq.concrete.jsq.detect.MealTypeFragment;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.BaseFoodHeadActivity;
import com.fenbevia.jsq.concrete.main.common.share.ShareRemoteOptionFragment;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.widget.SendFoodOptionPicker;

import java.text.DecimalFormat;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

/**
 * 详情
 *
 */
public abstract class BaseVipFoodDetailActivity extends BaseFoodHeadActivity
        implements OnClickSaveFoodListener, // 保存标识
        SendFoodOptionPicker.OnPickedSendOptionListener,
        MealTypeFragment.OnSelectMealTypeListener {

    protected DetectedFoodDetail foodDetail;
    protected MealPostParam mealPostParam;

    /**
     * Either extra may be null; save skips the date and meal picker only when both are present.
     */
    public static Intent newIntent(DetectParam param, @Nullable MealType mealType, @Nullable LocalDate date) {
        Intent it = BaseFoodDetailActivity.createIntent(param);
        it.putExtra("date", date);
        it.putExtra("type", mealType);
        return it;
    }

    @Override
    public void save() {
        // Nothing can be saved before onCreate has built the post parameters.
        if (mealPostParam == null) return;

        // The upper bound is the same MAX_WEIGHT the weight wheel offers, so 3000 passes and 3001
        // shows the toast; zero or negative totals are rejected next.
        if (mealPostParam.getWeight() > WeightFragment.MAX_WEIGHT) {
            showToast("食物总重量最高3000克");
            return;
        }

        if (mealPostParam.getWeight() <= 0) {
            showToast("食物总重量不能为0");
            return;
        }

        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");

        // A direct save needs both extras, so a type chosen through the title still leads to the
        // picker when the intent carries no date.
        if (date != null && mealType != null) {
            saveMeal(date, mealType);
            return;
        }

        // The picker reports its choice to onOptionPicked, which calls saveMeal with it.
        SendFoodOptionPicker optionPicker = SendFoodOptionPicker.create(this);
        optionPicker.setOptionListener(this);
        optionPicker.show();
    }

    @Override
    protected void onTitleClick() {
        // Without a type in the intent, the current hour decides which meal type is preselected.
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");

        if (mealType == null) {
            mealType = JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour());
        }
        MealTypeFragment mealTypeFragment = MealTypeFragment.newInstance(mealType);
        mealTypeFragment.show(getSupportFragmentManager(), null);
    }

    protected void saveMeal(LocalDate date, MealType mealType) {
        if (mealPostParam == null) return;

        // This activity is passed for all three callback roles. The result comes back through
        // onParsed.
        SaveMealRequest saveMealRequest = new SaveMealRequest(date, mealType, mealPostParam, this, this, this);
        saveMealRequest.executeTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's onCreate runs first, then the post parameter is built from the
        // detection parameter; bindDetail later writes into this object, so it relies on this step
        // having run.
        mealPostParam = new MealPostParam(getDetectParam(), 100, 100, 0, 100);
    }

    @Override
    protected void bindDetail(DetectedFoodDetail foodDetail) {
        this.foodDetail = foodDetail;
        // Count and unit come from the food's defaults and replace the starting values set in
        // onCreate.
        mealPostParam.setCount(foodDetail.getDefaultQuantity());
        mealPostParam.setUnitId(foodDetail.getDefaultUnit().getId());
    }

    @Override
    public void onParsed(Object response, int requestCode, MultiLoader<?> loader) {
        switch (requestCode) {
            // Code 67 is handled as the meal save result; the loader is cast back to
            // SaveMealRequest to recover the date, type and parameters it was sent with.
            case 67:
                logOpCode("save");
                SaveMealRequest mealRequest = (SaveMealRequest) loader;
                // Five local broadcasts announce the saved meal, three of them with its date,
                // before recordMeal navigates or shows the share dialog.
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_daily_meal").putExtra("date", mealRequest.getDate()));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("close_detecting"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change").putExtra("date", mealRequest.getDate()));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data").putExtra("date", mealRequest.getDate()));
                recordMeal(mealRequest.getMealParam(), mealRequest.getDate(), mealRequest.getMealType());
                break;
            default:
                // Every other request code goes to the base class.
                super.onParsed(response, requestCode, loader);
                break;
        }
    }

    @Override
    public void onOptionPicked(LocalDate date, MealType mealType) {
        saveMeal(date, mealType);
    }

    @Override
    public void onMealTypeSelected(MealType mealType) {
        // Storing the choice in the intent lets later title clicks and save read it back.
        getIntent().putExtra("type", mealType);
        titleView.setText(JSQUtil.getMealTypeName(mealType));
    }

    protected void showShareDialog(MealPostParam mealPostParam, final boolean toHome) {
        // Returns without a dialog until bindDetail has supplied the food detail.
        if (foodDetail == null) return;

        // "0.##" keeps at most two decimals and drops trailing zeros, so 120.0 prints as 120 and
        // 52.5 as 52.5.
        DecimalFormat df = new DecimalFormat("0.##");
        ShareBundle bundle = new ShareBundle(mealPostParam.getDetectParam().getCropPath(),
                mealPostParam.getDetectParam().getItem().getName(),
                foodDetail.getLevel(),
                String.format(Locale.CHINA, "%s千卡/100克", df.format(foodDetail.getsCalories())),
                String.format(Locale.CHINA, "本次摄入%s千卡", df.format(mealPostParam.getTotalCalories().doubleValue())));

        ShareRemoteOptionFragment fragment = ShareRemoteOptionFragment.newInstance(
                bundle
        );
        // Only when toHome is set does closing the share dialog go to VipMainActivity with
        // CLEAR_TOP, passing the intent's date, which may be null.
        if (toHome) {
            fragment.setDismissListener(new BaseDialogFragment.OnDialogFragmentDismissListener() {
                @Override
                public void onDismissed() {
                    // Posting to the decor view runs the navigation on a later pass of the main
                    // thread's message queue instead of inside the dismiss callback.
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
                            startActivity(VipMainActivity.newIntent(BaseVipFoodDetailActivity.this, date).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    });
                }
            });
        }
        enqueueDialog(fragment);
    }

    protected void recordMeal(MealPostParam postParam, LocalDate date, MealType type) {
        // A detection that isn't a JsqDetectParam ends with the share dialog and then the main
        // screen; a JsqDetectParam reopens the pre-pick list for the saved date and type instead.
        if (!(getDetectParam() instanceof JsqDetectParam)) {
            showShareDialog(postParam, true);
            return;
        }

        startActivity(PrePickListActivity.createIntent(this, date, type).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

        String score;
        VipCfg vipCfg = new VipCfg(getAppManager(), getAppManager().getUid());
        // Members whose VIP set contains type 2 read a separate score parameter; the toast is
        // skipped only when the stored value is exactly "0".
        if (VipType.contains(vipCfg.getVip(), 2)) {
            score = ClientDbHelper.getInstance().getSysParam("calRecordAddLimitVipScore");
        } else {
            score = ClientDbHelper.getInstance().getSysParam("calRecordAddScore");
        }
        if (!String.valueOf(0).equals(score)) {
            showToast("添加成功，积分+" + score);
        }
    }
}
