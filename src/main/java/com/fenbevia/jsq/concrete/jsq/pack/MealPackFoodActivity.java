/*
 * Shows one recorded meal-pack entry, identified by the "id" extra, and lets the user view its
 * images, share it, edit it or delete it. initContent binds the views and issues
 * MealFoodDetailReq. The parsed MealFoodDetail arrives in onParsed, which fills the header,
 * calories, weight and images, builds one row per nutrient, and stores the bean as a tag on
 * foodNameView for onClick to read. Edits go through ModPackFoodActivity and come back either as
 * an activity result or as the local refresh broadcast, and both reload the detail. The receiver
 * is registered in initContent and unregistered in onDestroy.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.activity.SingleImageViewerActivity;
import com.fenbevia.jsq.concrete.base.bean.MealFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.request.DelMealFoodReq;
import com.fenbevia.jsq.concrete.base.request.MealFoodDetailReq;
import com.fenbevia.jsq.concrete.main.common.detail.vip.TitleFoldWindow;
import com.fenbevia.jsq.concrete.main.common.share.DishShareOptionFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.JSQUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

public class MealPackFoodActivity extends ShareActivity implements OnParseObserver2<Object>, View.OnClickListener,
        TitleFoldWindow.OnDeleteListener, TitleFoldWindow.OnModifyListener {

    /**
     * Request code used by onModify and checked in onActivityResult; only a RESULT_OK reply under
     * this code triggers a reload.
     */
    public static final int REQUEST_CODE_MODIFY = 0x801;
    /**
     * Local broadcast action that makes an open instance reload its detail; ModPackFoodActivity
     * sends it after a successful save.
     */
    public static final String ACTION_REFRESH_MEAL_PACK_LIST = "refresh_meal_pack_list";

    private String mealFoodId;

    private TextView titleView;
    private ImageView picImageView, nutritionImageView;
    private TextView foodNameView;
    private TextView caloriesView;
    private TextView weightView;
    private LinearLayout nutritionLayout;
    private TextView levelView;

    /**
     * Shows at most two decimals and drops trailing zeros, so 12.50 becomes "12.5" and 3.0 becomes
     * "3".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the reload when the activity is already closing, since the response would only
            // update views that are going away.
            if (isFinishing()) {
                return;
            }
            loadMealFoodDetail();
        }
    };

    /**
     * The id travels under the "id" extra, which initContent reads back; an empty id makes the
     * activity finish at once.
     */
    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, MealPackFoodActivity.class);
        intent.putExtra("id", id);
        return intent;
    }

    private void loadMealFoodDetail() {
        // The activity is passed as context and as the parse observer, so the parsed detail comes
        // back through onParsed.
        new MealFoodDetailReq(mealFoodId, this, this, this).executeTask();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Registration happens before the id check, so onDestroy, which unregisters
        // unconditionally, has a matching registration even when the activity finishes straight
        // away.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH_MEAL_PACK_LIST));
        mealFoodId = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(mealFoodId)) {
            finish();
        } else {
            setContentView(R.layout.pack_detail_layout2);

            this.findViewById(R.id.common_back).setOnClickListener(this);
            this.findViewById(R.id.common_header_right_icon).setOnClickListener(this);
            // The share icon keeps its click listener but stays invisible, so it still holds its
            // place in the header.
            this.findViewById(R.id.common_header_right_icon).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.common_header_right_icon2).setOnClickListener(this);

            titleView = (TextView) this.findViewById(R.id.common_header_title);
            // Removes any compound drawables the shared header title would otherwise show.
            titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            picImageView = (ImageView) this.findViewById(R.id.common_image_view);
            picImageView.setOnClickListener(this);
            nutritionImageView = (ImageView) this.findViewById(R.id.common_image_view_id);
            nutritionImageView.setOnClickListener(this);

            foodNameView = (TextView) this.findViewById(R.id.food_name);
            caloriesView = (TextView) this.findViewById(R.id.common_calories);
            weightView = (TextView) this.findViewById(R.id.weight_content);
            nutritionLayout = (LinearLayout) this.findViewById(R.id.nutrition_layout);
            levelView = (TextView) this.findViewById(R.id.common_level);

            // The views must be bound before this call because onParsed writes into them.
            loadMealFoodDetail();
        }
    }

    @Override
    public void onModify() {
        // Called from TitleFoldWindow; the edit screen opens for the same entry, and its OK result
        // is handled in onActivityResult.
        startActivityForResult(ModPackFoodActivity.createIntent(this, mealFoodId), REQUEST_CODE_MODIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled edit, leaves the shown data as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY:
                    loadMealFoodDetail();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The bean is stored at onParsed tag 56 and is null until the first load arrives, so
        // the actions that need it return early.
        MealFoodDetail bean = (MealFoodDetail) foodNameView.getTag(R.id.common_data);
        switch (v.getId()) {
            case R.id.common_back:
                onBackPressed();
                break;
            case R.id.common_header_right_icon:
                if (bean == null) {
                    return;
                }
                // Calories are formatted twice, from getsCalories and getCalories, with the same
                // two-decimal format, while weight is passed in its plain string form.
                ShareBundle shareBundle = new ShareBundle(bean.getImg(), bean.getName(), bean.getLevel(), decimalFormat.format(bean.getsCalories()), decimalFormat.format(bean.getCalories()), String.valueOf(bean.getWeight()));
                DishShareOptionFragment fragment = new DishShareOptionFragment();
                fragment.setArguments(DishShareOptionFragment.createArguments(shareBundle));
                fragment.show(getSupportFragmentManager(), null);
                break;
            case R.id.common_header_right_icon2:
                // The activity serves as both the delete and the modify listener, so the menu's
                // choices come back to onDelete and onModify; the -5 dp offset pulls the menu
                // slightly up toward the icon.
                TitleFoldWindow window = new TitleFoldWindow(this, this, this);
                window.showAsDropDown(v, 0, DensityUtil.dpToPx(this, -5));
                break;
            case R.id.common_image_view:
                if (bean == null || TextUtils.isEmpty(bean.getImg())) {
                    return;
                }
                startActivity(SingleImageViewerActivity.createIntent(this, bean.getImg(), R.drawable.place_holder));
                break;
            case R.id.common_image_view_id:
                if (bean == null || TextUtils.isEmpty(bean.getNutritionImg())) {
                    return;
                }
                startActivity(SingleImageViewerActivity.createIntent(this, bean.getNutritionImg(), R.drawable.place_holder));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> loader) {
        switch (tag) {
            case 56:
                MealFoodDetail bean = (MealFoodDetail) result;
                // Stored as a view tag so onClick can read the latest bean without a separate
                // field; each reload replaces it.
                foodNameView.setTag(R.id.common_data, bean);

                // Inside an enum switch the case labels are the level's constants, so R here is a
                // constant, not the resource class; a level that matches no case leaves the
                // current drawable in place.
                switch (bean.getLevel()) {
                    case Y:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_yellow_word, 0, 0, 0);
                        break;
                    case R:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_red_word, 0, 0, 0);
                        break;
                    case G:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_green_word, 0, 0, 0);
                        break;
                    default:
                }
                titleView.setText(JSQUtil.getMealTypeName(bean.getMealType()));
                caloriesView.setText(decimalFormat.format(bean.getCalories()));
                // The weight follows a kilocalorie unit label, so a weight of 250 shows as "千卡 |
                // 250克".
                weightView.setText(String.format(Locale.CHINA, "千卡 | %s克", decimalFormat.format(bean.getWeight())));

                ImageUtil.getInstance().loadImage(bean.getImg(), R.drawable.pic_food_nor, picImageView);
                ImageUtil.getInstance().loadImage(bean.getNutritionImg(), R.drawable.place_holder, nutritionImageView);

                foodNameView.setText(bean.getName() == null ? "" : bean.getName());

                // Clearing first keeps a reload from stacking a second set of rows under the
                // first.
                nutritionLayout.removeAllViews();
                BigDecimal packWeight = new BigDecimal(bean.getWeight());
                for (PackNutrition item : bean.getMainNutritionList()) {
                    // Each nutrient weight is taken per 100 of pack weight and rounded half-up to
                    // two places, so a 250 g pack with 12.5 per 100 gives 250 × 12.5 / 100 =
                    // 31.25, shown as "31.25克".
                    BigDecimal amount = packWeight.multiply(new BigDecimal(item.getWeight())).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
                    View child = getLayoutInflater().inflate(R.layout.pack_sub_item_layout, null);
                    nutritionLayout.addView(child, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    setRowText(child, item.getName(), decimalFormat.format(amount.doubleValue()) + "克");
                }
                break;
            // Broadcasts update_meal, reports RESULT_OK to the caller and closes the screen.
            case 81:
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
                setResult(RESULT_OK);
                this.finish();
            default:
        }
    }

    @Override
    public void onDelete() {
        // "否" only dismisses. "是" sends the delete, whose result comes back through onParsed.
        DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    new DelMealFoodReq(mealFoodId, MealPackFoodActivity.this, MealPackFoodActivity.this, MealPackFoodActivity.this).executeTask();
                }
            }
        };
        new AlertDialog.Builder(this).setMessage("是否确认删除此记录").setPositiveButton("是", dialogListener).setNegativeButton("否", dialogListener).show();
    }

    /**
     * Fills the left name and the right value of one pack_sub_item_layout row; the row must
     * already contain both text views.
     */
    private void setRowText(View rowView, String left, String right) {
        TextView leftView = (TextView) rowView.findViewById(R.id.common_left);
        TextView rightView = (TextView) rowView.findViewById(R.id.common_right);
        leftView.setText(left);
        rightView.setText(right);
    }
}
