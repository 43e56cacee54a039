/*
 * Shows one packaged food's details, lets the user change the eaten weight and the meal type, and
 * submits it as a meal entry. initContent binds the views and starts a detail request; the parsed
 * detail arrives in onParsed, which fills every view and stores the PackFoodDetail as a tag on
 * nextView under R.id.common_data. That tag is the shared state: the image viewers, the submit
 * click and afterTextChanged all read it and do nothing until it is set. A submit sends an add
 * request whose success sends refresh broadcasts and then finishes through finishWithResult, which
 * subclasses can override.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.activity.SingleImageViewerActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.AddPackMealParams;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.concrete.base.request.AddPackFoodMealReq;
import com.fenbevia.jsq.concrete.base.request.PackFoodDetailReq;
import com.fenbevia.jsq.concrete.jsq.buy.ReckonHelpActivity;
import com.fenbevia.jsq.concrete.jsq.detect.MealTypeFragment;
import com.fenbevia.jsq.concrete.main.common.detail.CircleListFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.JSQUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

@InitTitle
public class PackDetailActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>,
        MealTypeFragment.OnSelectMealTypeListener, TextWatcher, NestedScrollView.OnScrollChangeListener {
    /**
     * Carries the food id, date and meal type as the extras "id", "date" and "type"; the getters
     * below read them back, and PackDetailActivity2 reuses this intent with its own class.
     */
    public static Intent buildIntent(Context context, String id, LocalDate date, MealType mealType) {
        return new Intent(context, PackDetailActivity.class).putExtra("id", id).putExtra("date", date).putExtra(
                "type", mealType);
    }

    /**
     * Falls back to today when no date was passed.
     */
    protected LocalDate getDate() {
        LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        return date == null ? LocalDate.now() : date;
    }

    /**
     * Falls back to BREAKFAST when no type was passed; once initContent has run,
     * onMealTypeSelected has written the type back into the intent, so later calls return the
     * user's latest pick.
     */
    protected MealType getMealType() {
        MealType type = (MealType) getIntent().getSerializableExtra("type");
        return type == null ? MealType.BREAKFAST : type;
    }

    /**
     * Returns an empty string instead of null, so initContent can reject a missing id with one
     * isEmpty check.
     */
    protected String getFoodId() {
        String id = getIntent().getStringExtra("id");
        return id == null ? "" : id;
    }

    private TextView headerTitle, foodName, weightContent, caloriesView, unitView;
    private EditText weightInput;
    private ImageView imageView, nutritionImage;
    private TextView levelView;
    private LinearLayout nutritionLayout;

    /**
     * Opens the picker with the type stored in the intent, or with one chosen by JSQUtil from the
     * current hour when none is stored; the pick comes back through onMealTypeSelected.
     */
    protected void showMealTypePicker() {
        MealType type = (MealType) getIntent().getSerializableExtra("type");

        if (type == null) {
            type = JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour());
        }

        MealTypeFragment.newInstance(type).show(getSupportFragmentManager(), null);
    }

    /**
     * Does nothing until a detail has loaded, and only opens the viewer when that detail has a
     * nutrition image URL.
     */
    protected void showNutritionImage() {
        PackFoodDetail detail = (PackFoodDetail) nextView.getTag(R.id.common_data);
        if (detail == null || TextUtils.isEmpty(detail.getNutritionImg())) {
            return;
        }
        startActivity(SingleImageViewerActivity.createIntent(this, detail.getNutritionImg(), R.drawable.place_holder));
    }

    /**
     * Same guard as showNutritionImage, applied to the food's own image.
     */
    protected void showFoodImage() {
        PackFoodDetail detail = (PackFoodDetail) nextView.getTag(R.id.common_data);
        if (detail == null || TextUtils.isEmpty(detail.getImg())) {
            return;
        }
        startActivity(SingleImageViewerActivity.createIntent(this, detail.getImg(), R.drawable.place_holder));
    }

    /**
     * Called from the add request's success branch in onParsed; sends five local broadcasts, three
     * of which carry the meal's date under "date".
     */
    protected void sendRefreshBroadcasts() {
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_daily_meal").putExtra("date", getDate()));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("close_detecting"));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change").putExtra("date", getDate()));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data").putExtra("date", getDate()));
    }

    /**
     * Its tag under R.id.common_data holds the loaded PackFoodDetail; null means no detail has
     * arrived yet.
     */
    protected TextView nextView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.pack_detail_layout);

        // Without an id no detail can be requested, so the screen closes before any view is bound.
        if (TextUtils.isEmpty(getFoodId())) {
            showToast("食物ID为空，无法获取食物数据");
            finish();
            return;
        }

        // init
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(this);

        headerTitle = (TextView) findViewById(R.id.common_header_title);
        headerTitle.setOnClickListener(this);
        headerTitle.setCompoundDrawablePadding(getAppManager().dpToPx(7));
        headerTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_down, 0);
        // Shows the starting meal type in the header and writes it back into the intent's "type"
        // extra.
        onMealTypeSelected(getMealType());

        imageView = findViewById(R.id.common_image_view);
        imageView.setOnClickListener(this);

        levelView = findViewById(R.id.common_level);
        foodName = findViewById(R.id.food_name);
        caloriesView = findViewById(R.id.common_calories);
        weightContent = findViewById(R.id.weight_content);

        nutritionLayout = findViewById(R.id.nutrition_layout);

        weightInput = findViewById(R.id.weight_num);
        weightInput.addTextChangedListener(this);

        unitView = findViewById(R.id.common_unit);
        unitView.setText(R.string.common_gram);

        nutritionImage = (ImageView) findViewById(R.id.common_image_view_id);
        nutritionImage.setOnClickListener(this);

        nextView = findViewById(R.id.common_next);
        nextView.setOnClickListener(this);

        findViewById(R.id.weight_reckon).setOnClickListener(this);

        // Looking the fragment up by tag first means that, after the activity is recreated, the
        // restored ring chart is reused and a second one is not added.
        materialFragment = (CircleListFragment) getSupportFragmentManager().findFragmentByTag(MATERIAL_FRAGMENT_TAG);
        if (materialFragment == null) {
            materialFragment = new CircleListFragment();
            // 加载营养素圆环图
            getSupportFragmentManager().beginTransaction().add(R.id.common_material,
                    materialFragment, MATERIAL_FRAGMENT_TAG).commit();
        }

        // The parsed result is delivered to onParsed.
        loadFoodDetail(getFoodId());
    }

    /**
     * Reads weight and total calories from the same detail object that afterTextChanged updates,
     * so the edited values are the ones sent. This activity is passed for every listener argument,
     * so success arrives in onParsed.
     */
    protected void addPackFoodMeal(PackFoodDetail detail) {
        AddPackMealParams params = new AddPackMealParams(detail.getName(), new BigDecimal(detail.getTotalCalories()),
                detail.getWeight(), getDate(), detail.getId(), getMealType());
        new AddPackFoodMealReq(params, this, this, this).executeTask();
    }

    protected void loadFoodDetail(String id) {
        new PackFoodDetailReq(id, this, this, this).executeTask();
    }

    /**
     * Hook for clicks on R.id.common_change; it does nothing in this class.
     */
    protected void onChangeRequested() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_title:
                showMealTypePicker();
                break;
            case R.id.common_image_view:
                showFoodImage();
                break;
            case R.id.weight_reckon:
                startActivity(new Intent(this, ReckonHelpActivity.class));
                break;
            case R.id.common_image_view_id:
                showNutritionImage();
                break;
            case R.id.common_change:
                onChangeRequested();
                break;
            case R.id.common_next:
                PackFoodDetail detail = (PackFoodDetail) nextView.getTag(R.id.common_data);

                if (detail == null) {
                    return;
                }
                addPackFoodMeal(detail);
                break;
        }
    }

    CircleListFragment materialFragment;
    public static final String MATERIAL_FRAGMENT_TAG = "material";

    /**
     * Stores the pick in the intent's "type" extra, which getMealType reads when the meal is
     * added, and in the header's tag.
     */
    @Override
    public void onMealTypeSelected(MealType type) {
        getIntent().putExtra("type", type);
        headerTitle.setTag(R.id.common_data, type);
        headerTitle.setText(JSQUtil.getMealTypeName(type));
    }

    @Override
    public void onParsed(Object result, int requestId, MultiLoader<?> requestTask) {
        // The 2014 branch handles the add request: after the broadcasts it hands the params the
        // request was built with to finishWithResult. The 566 branch handles the detail load and
        // fills the views from it.
        switch (requestId) {
            case 2014:
                AddPackFoodMealReq addPackFoodMealReq = (AddPackFoodMealReq) requestTask;
                sendRefreshBroadcasts();
                finishWithResult(addPackFoodMealReq.getParams());
                break;
            case 566:
                PackFoodDetail detail = (PackFoodDetail) result;
                materialFragment.updateNutrition(detail.getMainNutritionList(), detail.getWeight(), detail.getTotalCalories());
                nextView.setTag(R.id.common_data, detail);

                foodName.setText(detail.getName() == null ? "" : detail.getName());

                // Levels other than R, G and Y leave the level icon as it was.
                switch (detail.getLevel()) {
                    case R:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_red_word, 0);
                        break;
                    case G:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_green_word, 0);
                        break;
                    case Y:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_yellow_word, 0);
                        break;
                }

                caloriesView.setText(decimalFormat.format(detail.getTotalCalories()));
                weightContent.setText(String.format(Locale.CHINA, "千卡/%d克", detail.getWeight()));

                // The listener is detached while the loaded weight is written, so setText does not
                // run afterTextChanged and recompute the detail's total calories from the per-100
                // value.
                weightInput.removeTextChangedListener(PackDetailActivity.this);
                weightInput.setText(String.valueOf(detail.getWeight()));
                weightInput.addTextChangedListener(PackDetailActivity.this);

                ImageUtil.getInstance().loadImage(detail.getImg(), R.drawable.pic_food_nor, imageView);
                ImageUtil.getInstance().loadImage(detail.getNutritionImg(), R.drawable.place_holder, nutritionImage);

                BigDecimal weightDecimal = new BigDecimal(detail.getWeight());

                nutritionLayout.removeAllViews();

                List<PackNutrition> list = new ArrayList<>();

                // Carbohydrate, fat and protein go to the ring chart. Every other nutrient becomes
                // a text row, scaled to the loaded weight.
                for (PackNutrition nutrition : detail.getMainNutritionList()) {
                    if (nutrition.getName().equals("碳水化合物") ||
                            nutrition.getName().equals("脂肪") ||
                            nutrition.getName().equals("蛋白质")) {
                        list.add(new PackNutrition(nutrition.getName(), nutrition.getPercent(),
                                nutrition.getWeight(), nutrition.getUnit()));
                        continue;
                    }

                    final View nutritionView = LayoutInflater.from(this)
                            .inflate(R.layout.preview_sub_item_layout, null);
                    // Amounts are taken per 100 units of weight: a value of 2 with unit mg at
                    // weight 150 gives 2 * 150 / 100 = 3.0, shown as "3.0mg".
                    setNutritionRow(nutritionView, nutrition.getName(),
                            nutrition.getWeight() * weightDecimal.doubleValue() / 100 + nutrition.getUnit());
                    nutritionLayout.addView(nutritionView);
                }

                // 没有其他营养成分时隐藏标题
                if (nutritionLayout.getChildCount() == 0) {
                    findViewById(R.id.tv_title).setVisibility(View.GONE);
                }

                // Here the ring's calories come from the per-100 value scaled by the weight, e.g.
                // 333 at weight 150 gives 499.5.
                materialFragment.updateNutrition(list, detail.getWeight(), detail.getCalories() * weightDecimal.doubleValue() / 100);

                onDetailLoaded(detail);
                break;
        }
    }

    /**
     * The base version only reports RESULT_OK; PackDetailActivity2 turns the params into its
     * result extra.
     */
    protected void finishWithResult(AddPackMealParams params) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Hook for subclasses, called after the views have been filled from a new detail.
     */
    protected void onDetailLoaded(PackFoodDetail detail) {
    }

    /**
     * Prints at most two decimals and drops trailing zeros, so 499.5 shows as "499.5" and 120.0 as
     * "120".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Recomputes all totals whenever the weight text changes, writing them into the loaded detail
     * so a later submit sends the edited weight.
     */
    @Override
    public void afterTextChanged(Editable s) {
        PackFoodDetail packFoodDetail = (PackFoodDetail) nextView.getTag(R.id.common_data);

        if (packFoodDetail == null) {
            return;
        }

        String weightString = s.toString().trim();

        // An empty field counts as weight 0, so clearing it shows 0 calories instead of keeping
        // the old totals.
        if (TextUtils.isEmpty(weightString)) {
            weightString = String.valueOf(0);
        }

        // Only ASCII digits pass, so input such as "12.5" or "-3" leaves the totals unchanged.
        if (!weightString.matches("\\d+")) {
            return;
        }

        int weight;
        try {
            // A digit string too large for int, such as "99999999999", throws here and the change
            // is ignored.
            weight = Integer.parseInt(weightString);
        } catch (NumberFormatException e) {
            return;
        }

        final BigDecimal weightDecimal = new BigDecimal(weight);
        // The per-100 calorie value is first cut to a per-unit value rounded half up to two
        // decimals, then multiplied by the weight: 333 gives 3.33, and at weight 150 that is
        // 499.50.
        final BigDecimal calories = new BigDecimal(packFoodDetail.getCalories()).divide(new BigDecimal(100),
                2, RoundingMode.HALF_UP);
        final double totalCalories = weightDecimal.multiply(calories).doubleValue();

        // These two values are what addPackFoodMeal later sends.
        packFoodDetail.setTotalCalories(totalCalories);
        packFoodDetail.setWeight(weight);

        caloriesView.setText(decimalFormat.format(totalCalories));
        weightContent.setText(String.format(Locale.CHINA, "千卡/%d克", weight));

        // update nutrition
        nutritionLayout.removeAllViews();

        List<PackNutrition> list = new ArrayList<>();

        for (PackNutrition nutrition : packFoodDetail.getMainNutritionList()) {
            if (nutrition.getName().equals("碳水化合物") ||
                    nutrition.getName().equals("脂肪") ||
                    nutrition.getName().equals("蛋白质")) {
                list.add(nutrition);
                continue;
            }

            final View nutritionView = LayoutInflater.from(this)
                    .inflate(R.layout.preview_sub_item_layout, null);
            // Same per-100 scaling as in onParsed, now using the typed weight.
            setNutritionRow(nutritionView, nutrition.getName(),
                    nutrition.getWeight() * weightDecimal.doubleValue() / 100 + nutrition.getUnit());
            nutritionLayout.addView(nutritionView);
        }

        // 没有其他营养成分时隐藏标题
        if (nutritionLayout.getChildCount() == 0) {
            findViewById(R.id.tv_title).setVisibility(View.GONE);
        }

        // The ring gets the total just recomputed from the typed weight.
        materialFragment.updateNutrition(list, packFoodDetail.getWeight(), totalCalories);
    }

    /**
     * Puts a nutrient's name and amount into the left and right text views of an inflated
     * preview_sub_item_layout row.
     */
    private void setNutritionRow(View v, String name, String content) {
        TextView leftView = v.findViewById(R.id.common_left);
        TextView rightView = v.findViewById(R.id.common_right);

        leftView.setText(name);
        rightView.setText(content);
    }

    /**
     * Any scroll of the page hides the keyboard opened for the weight field.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        hideSoftInput(weightInput);
    }
}
