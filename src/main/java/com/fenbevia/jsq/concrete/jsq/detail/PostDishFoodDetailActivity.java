/*
 * Adds a detected dish to a meal: submitMeal checks the total weight in postParam, then saves with
 * SaveMealRequest, using the date and meal type from the intent or, when either is missing, from a
 * SendFoodOptionPicker. The intent extras "date" and "type" are the shared state;
 * onMealTypeSelected writes each chosen type back into the intent so later reads see it. When the
 * save response with code 67 arrives, it broadcasts refresh events carrying the request's date and
 * opens the share dialog, and dismissing that dialog opens VipMainActivity. Subclasses change the
 * save path by overriding saveMeal or submitMeal.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.request.SaveMealRequest;
import com.fenbevia.jsq.concrete.main.common.share.DishShareOptionFragment;
import com.fenbevia.jsq.concrete.main.vip.VipMainActivity;
import com.fenbevia.jsq.fragment.BaseDialogFragment;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.widget.SendFoodOptionPicker;

import java.text.DecimalFormat;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

public class PostDishFoodDetailActivity extends DishFoodDetailActivity implements SendFoodOptionPicker.OnPickedSendOptionListener {

    public static Intent createIntent(Context context, DetectParam detectParam) {
        // Without a date extra, submitMeal always falls through to the option picker.
        return createIntent(context, detectParam, null, null);
    }

    public static Intent createIntent(Context context, DetectParam detectParam, @Nullable MealType mealType, @Nullable LocalDate date) {
        Intent intent = DishFoodDetailActivity.createIntent(detectParam);
        intent.setClass(context, PostDishFoodDetailActivity.class);
        // Null extras are allowed; getSerializableExtra later returns null for them.
        intent.putExtra("date", date);
        intent.putExtra("type", mealType);
        return intent;
    }

    @Override
    protected void submitMeal(MealPostParam postParam) {
        // The checks use the field this.postParam, not the parameter passed in.
        if (this.postParam == null) return;
        // The limit includes 3000: a weight of 3000 passes and 3000.5 is rejected.
        if (this.postParam.getWeight() > 3e3) {
            showToast("食物总重量最高3000克");
            return;
        }
        // Zero and negative weights are both rejected.
        if (this.postParam.getWeight() <= 0) {
            showToast("食物总重量不能为0");
            return;
        }
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");
        // onCreate always stores a type through onMealTypeSelected, so in practice the date extra
        // decides between saving directly and showing the picker.
        if (date != null && mealType != null) { //parameters has been set
            saveMeal(date, mealType);
        } else {
            SendFoodOptionPicker optionPicker = SendFoodOptionPicker.create(this);
            optionPicker.setOptionListener(this);
            optionPicker.show();
        }
    }

    @Override
    public void onOptionPicked(LocalDate date, MealType mealType) {
        // The picker's date is passed straight to saveMeal and is not stored in the intent.
        saveMeal(date, mealType);
    }

    protected void saveMeal(LocalDate date, MealType mealType) {
        if (this.postParam == null) return;
        new SaveMealRequest(date, mealType, postParam, PostDishFoodDetailActivity.this, PostDishFoodDetailActivity.this, PostDishFoodDetailActivity.this).executeTask();
    }

    @Override
    public void onParsed(Object parseResult, int requestCode, MultiLoader<?> multiLoader) {
        switch (requestCode) {
            case 67://response from send this post param
                // The loader for response 67 is treated as the SaveMealRequest, and its date
                // travels with each broadcast.
                SaveMealRequest request = (SaveMealRequest) multiLoader;
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_daily_meal").putExtra("date", request.getDate()));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("close_detecting"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change").putExtra("date", request.getDate()));
                //此处需要发送更新一周数据的请求
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data").putExtra("date", request.getDate()));
                // true makes dismissing the share dialog open the VIP screen.
                showShareOption(postParam, true);
                break;
            default:
                super.onParsed(parseResult, requestCode, multiLoader);//其他请求继续父类处理
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");
        // Without a type extra, the meal type comes from the current hour; onMealTypeSelected also
        // stores it in the intent.
        onMealTypeSelected(mealType == null ? JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour()) : mealType);
    }

    @Override
    protected void bindClickListeners(View back, View share, View more) {
        super.bindClickListeners(back, share, more);
        back.setVisibility(View.VISIBLE);
        share.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
    }

    @Override
    public void onMealTypeSelected(MealType mealType) {
        getIntent().putExtra("type", mealType);//保存至Intent中, 后续使用此Activity, 默认值改为mealType
        headerTitle.setText(JSQUtil.getMealTypeName(mealType));
    }

    protected void showShareOption(MealPostParam postParam, boolean vipOpenInvite) {
        // Nothing is shown until the food detail has loaded.
        if (detailData == null) return;
        // Calories keep at most two decimals: 123.456 shows as 123.46 and 120.0 as 120.
        DecimalFormat df = new DecimalFormat("0.##");
        DishShareOptionFragment optionFragment = new DishShareOptionFragment();
        Bundle args = DishShareOptionFragment.createArguments(new ShareBundle(postParam.getDetectParam().getOriginPath()
                , postParam.getDetectParam().getItem().getName()
                , detailData.getLevel()
                , df.format(detailData.getsCalories())
                , df.format(postParam.getTotalCalories().doubleValue())
                , String.valueOf(postParam.getWeight())));
        optionFragment.setArguments(args);
        if (vipOpenInvite) {
            optionFragment.setDismissListener(new BaseDialogFragment.OnDialogFragmentDismissListener() {
                @Override
                public void onDismissed() {
                    getWindow().getDecorView().post(new Runnable() {
                        @Override
                        public void run() {
                            // The date may be null here, because a date chosen in the picker is
                            // never written into the intent.
                            LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
                            // With FLAG_ACTIVITY_CLEAR_TOP, an existing VipMainActivity in the
                            // task is reused and the activities above it are finished.
                            startActivity(VipMainActivity.newIntent(PostDishFoodDetailActivity.this, date).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    });

                }
            });
        }
        enqueueDialog(optionFragment);
    }
}
