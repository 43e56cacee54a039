/*
 * Shows a food's detail for a given date and meal, and lets the user set a quantity and unit,
 * attach a photo and save the meal. initContent wires the views and fetches the detail by the
 * item's uuid. onParsed receives the detail, the uploaded photo and the save result, telling them
 * apart by request id. The detail is kept as a tag on nextButton and the chosen Unit as a tag on
 * unitView, and afterTextChanged needs both to recompute count, weight and calories into
 * postParam. Photos pass from camera or gallery through a crop step to an upload, with the working
 * file path carried as a tag on foodImageView. A successful save broadcasts refresh events and
 * finishes with RESULT_OK.
 */
package com.fenbevia.jsq.concrete.jsq.detect;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.adapter.MaterialAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.NutritionPercent;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.NoDetectIdFoodDetailReq;
import com.fenbevia.jsq.concrete.base.request.SaveMealRequest;
import com.fenbevia.jsq.concrete.jsq.buy.ReckonHelpActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.FoodUnitFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.JSQUtil;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

/**
 * 通用的食物详情
 */
@InitTitle
@Deprecated
public class CommonFoodDetailActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>,
        MealTypeFragment.OnSelectMealTypeListener, BaseUploadFragment.OnBtnClickListener, TextWatcher, FoodUnitFragment.OnSelectUnitListener {

    private TextView mealTypeView, levelView, foodNameView, caloriesView, weightContentView, unitView, nextButton;
    private ImageView foodImageView;
    private LinearLayout nutritionLayout;
    private EditText weightNumInput;
    private MaterialAdapter materialAdapter;
    /**
     * Built in initContent from the DetectParam extra and updated as unit, count, weight, calories
     * and photo change; submitMeal sends it.
     */
    private MealPostParam postParam;
    /**
     * Formats weights with at most two decimals and no trailing zeros: 180.0 shows as 180, and
     * 12.5 as 12.5.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    public static Intent createIntent(Context from, LocalDate date, MealType type, DetectParam param) {
        final Intent intent = new Intent(from, CommonFoodDetailActivity.class);
        // The DetectParam goes under the key id, which getDetectParam reads back.
        intent.putExtra("id", param);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        return intent;
    }

    protected LocalDate getDate() {
        final LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
        // Falls back to today when no date was passed.
        return date == null ? LocalDate.now() : date;
    }

    protected DetectParam getDetectParam() {
        return (DetectParam) getIntent().getSerializableExtra("id");
    }

    protected MealType getMealType() {
        final MealType type = (MealType) getIntent().getSerializableExtra("type");
        // Reads the latest choice, because onMealTypeSelected writes every pick back into this
        // extra; falls back to breakfast when none is stored.
        return type == null ? MealType.BREAKFAST : type;
    }

    protected void showAvatarUpload() {
        new UploadAvatarFragment().show(getSupportFragmentManager(), null);
    }

    protected void showMealTypePicker() {
        final MealType mealType = (MealType) getIntent().getSerializableExtra("type");
        // Preselects the stored type, or the meal for the current hour when none is stored.
        MealTypeFragment.newInstance(mealType == null ? JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour()) : mealType)
                .show(getSupportFragmentManager(), null);
    }

    protected void finishWithResult() {
        // Sets RESULT_OK with no data extras before closing.
        setResult(RESULT_OK);
        finish();
    }

    protected void submitMeal() {
        // Sends the meal with the current date, meal type and postParam; onParsed handles the save
        // result through the SaveMealRequest branch.
        new SaveMealRequest(getDate(), getMealType(), postParam, this, this, this)
                .executeTask();
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickImage() throws PermissionMissingException {
        // If a permission is missing, this throws and the picker isn't opened; onBtnClick then
        // shows the message.
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // The nanoTime suffix gives each capture its own file name.
        String path = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "detect_%d.jpg", System.nanoTime()));
        // The path is stored on the image view before the camera starts, because onActivityResult
        // needs it to find the captured file.
        foodImageView.setTag(R.id.avatar, path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, new File(path)));
        startActivityForResult(intent, 100);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits are ignored until the detail has loaded and a unit has been chosen; bindDetail
        // sets both tags and then leads back here through onUnitSelected.
        DetectedFoodDetail detail = (DetectedFoodDetail) nextButton.getTag(R.id.common_data);
        if (detail == null) return;
        Unit unit = (Unit) unitView.getTag(R.id.common_unit);
        if (unit == null) return;
        // An emptied field, or a number too large for an int, counts as 0 instead of failing to parse.
        int count;
        try {
            count = s.toString().trim().matches("\\d+") ? Integer.parseInt(s.toString().trim()) : 0;
        } catch (NumberFormatException e) {
            count = 0;
        }
        // count is a number of the unit: 150 of the gram unit at 1.2 = 180.0, shown truncated as "180".
        double calories = count * unit.getCalories();
        postParam.setCount(count);
        // Weight is truncated to whole grams: 3 of a 33.3 g unit stores 99, while the label shows
        // 99.9克.
        postParam.setWeight((int) (count * unit.getWeight()));
        // The BigDecimal takes the double's exact binary value, not a rounded decimal.
        postParam.setTotalCalories(new BigDecimal(calories));
        caloriesView.setText(String.valueOf((int) calories));
        weightContentView.setText(String.format(Locale.CHINA, "千卡 | %s克", decimalFormat.format(count * unit.getWeight())));
        // The nutrition rows are rebuilt from the detail's percents; their weights come from the
        // detail and don't scale with count.
        nutritionLayout.removeAllViews();
        for (NutritionPercent percent : detail.getPercents()) {
            View child = getLayoutInflater().inflate(R.layout.preview_sub_item_layout, null);
            addNutritionItem(child, percent.getName(), String.format(Locale.CHINA, "%s克", decimalFormat.format(percent.getWeight())));
            nutritionLayout.addView(child, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onBtnClick(int id) {
        // Only the two picker ids can reach the toast below: a successful start returns early and
        // other ids return at once, so ex is set whenever the toast line runs.
        Exception ex = null;
        switch (id) {
            case R.id.btn_id_0:
                try {
                    takePhoto();
                    return;
                } catch (PermissionMissingException e) {
                    ex = e;
                }
                break;
            case R.id.btn_id_2:
                try {
                    pickImage();
                    return;
                } catch (PermissionMissingException e) {
                    ex = e;
                }
                break;
            default:
                return;
        }
        showToast(ex.getLocalizedMessage());
        ex.printStackTrace();
    }

    protected DetectedFoodDetailReq requestFoodDetail(String id) {
        // Overridable hook; initContent executes the returned request.
        return new NoDetectIdFoodDetailReq(id, this, this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled camera, picker or crop results stop here.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 100:
                // The camera wrote to the path saved by takePhoto; an absent or empty file ends
                // the flow here.
                Object obj = foodImageView.getTag(R.id.avatar);
                if (obj == null) return;
                File file = new File(obj.toString());
                if (!file.exists() || file.length() < 1) return;
                // The crop output path replaces the tag, so the 1010 result uploads the cropped
                // file rather than the original.
                String fileName = AppUtil.getImageCacheDir().concat("detect_crop_").concat(String.valueOf(System.nanoTime()));
                foodImageView.setTag(R.id.avatar, fileName);
                AppUtil.cropImage(this, file, new File(fileName), 1010);
                break;
            case 101:
                if (data == null) return;
                Uri uri = data.getData();
                if (uri == null) return;
                // The gallery Uri is turned into a file path to serve as the crop input.
                String path = AppUtil.getPathFromUri(this, uri);
                file = new File(path);

                if (!file.exists() || file.length() < 1)

                    return;
                fileName = AppUtil.getImageCacheDir().concat("detect_crop_").concat(String.valueOf(System.nanoTime()));
                foodImageView.setTag(R.id.avatar, fileName);
                AppUtil.cropImage(this, file, new File(fileName), 1010);
                break;
            case 1010:
                obj = foodImageView.getTag(R.id.avatar);
                // Uploads whatever path is tagged, or an empty string if none; the result comes
                // back to onParsed as a FileTask.
                new UploadImgReq(obj == null ? "" : obj.toString(), this, this, this).executeTask();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_title:
                showMealTypePicker();
                break;
            case R.id.weight_reckon:
                startActivity(new Intent(this, ReckonHelpActivity.class));
                break;
            case R.id.common_unit:
                DetectedFoodDetail detail = (DetectedFoodDetail) nextButton.getTag(R.id.common_data);
                if (detail == null) return;
                // Preselects the current unit, or an empty Unit when none has been chosen.
                Unit unit = v.getTag(R.id.common_unit) instanceof Unit ? (Unit) v.getTag(R.id.common_unit) : new Unit();
                FoodUnitFragment.newInstance(detail.getUnitList(), unit).show(getSupportFragmentManager(), null);
                break;
            case R.id.common_image_view:
                showAvatarUpload();
                break;
            case R.id.common_change:
                onChangeFood();
                break;
            case R.id.common_next:
                submitMeal();
                break;
        }
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    protected void onChangeFood() {

    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // The content view is set first so that every findViewById below finds its view.
        setContentView(R.layout.common_food_detail_layout);
        postParam = new MealPostParam(getDetectParam());

        mealTypeView = (TextView) findViewById(R.id.common_header_title);
        mealTypeView.setOnClickListener(this);
        mealTypeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_triangle_down, 0);
        // Runs right after mealTypeView is assigned, which it needs. A "type" extra passed to
        // createIntent is kept; without one, the current hour decides the meal.
        final MealType passedType = (MealType) getIntent().getSerializableExtra("type");
        onMealTypeSelected(passedType == null ? JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour()) : passedType);
        foodImageView = (ImageView) findViewById(R.id.common_image_view);
        foodImageView.setOnClickListener(this);
        levelView = (TextView) findViewById(R.id.common_level);
        foodNameView = (TextView) findViewById(R.id.food_name);
        caloriesView = (TextView) findViewById(R.id.common_calories);
        weightContentView = (TextView) findViewById(R.id.weight_content);
        nutritionLayout = (LinearLayout) findViewById(R.id.nutrition_layout);
        weightNumInput = (EditText) findViewById(R.id.weight_num);
        // From here on, each edit of the quantity recomputes the totals in afterTextChanged.
        weightNumInput.addTextChangedListener(this);
        unitView = (TextView) findViewById(R.id.common_unit);
        unitView.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(materialAdapter = new MaterialAdapter());
        nextButton = (TextView) findViewById(R.id.common_next);
        nextButton.setOnClickListener(this);
        findViewById(R.id.weight_reckon).setOnClickListener(this);
        // All views are wired before the request starts, because its result fills them in through
        // onParsed.
        requestFoodDetail(getDetectParam().getItem().getUuid())
                .executeTask();
    }

    @Override
    public void onMealTypeSelected(MealType type) {
        // Writing the pick back into the intent makes getMealType, submitMeal and
        // showMealTypePicker use it.
        getIntent().putExtra("type", type);
        mealTypeView.setTag(R.id.common_data, type);
        mealTypeView.setText(JSQUtil.getMealTypeName(type));
    }

    @Override
    public void onUnitSelected(Unit unit) {
        // The unit tag must be set before the recompute below, which reads it.
        postParam.setUnitId(unit.getId());
        unitView.setTag(R.id.common_unit, unit);
        unitView.setText(unit.getName());
        // The same count of another unit has other calories and weight.
        afterTextChanged(weightNumInput.getText());
    }

    @Override
    public void onParsed(Object result, int requestId, MultiLoader<?> loader) {
        switch (requestId) {
            case 7:
                FileTask task = (FileTask) result;
                // The FileTask branch shows the uploaded image and stores its URL as the crop path
                // sent with the meal.
                ImageUtil.getInstance().loadImage(task.getUrl(), R.drawable.pic_food_nor, foodImageView);
                postParam.getDetectParam().setCropPath(task.getUrl());
                break;
            case 56:
                DetectedFoodDetail detail = (DetectedFoodDetail) result;
                // Stored before bindDetail, because the recompute that bindDetail triggers needs
                // this tag.
                nextButton.setTag(R.id.common_data, detail);
                foodNameView.setText(detail.getName() == null ? "" : detail.getName());
                // Levels G, Y and R each get their own word icon; any other value leaves the icon
                // unchanged.
                switch (detail.getLevel()) {
                    case G:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_green_word, 0);
                        break;
                    case Y:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_yellow_word, 0);
                        break;
                    case R:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_red_word, 0);
                        break;
                }
                bindDetail(detail);
                break;
            case 67:
                // Each broadcast that carries a date uses the saved date taken from the request;
                // after that, the page closes with RESULT_OK.
                SaveMealRequest request = (SaveMealRequest) loader;
                // 刷新
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_daily_meal")
                        .putExtra("date", request.getDate()));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("close_detecting"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_meal"));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change")
                        .putExtra("date", request.getDate()));
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data")
                        .putExtra("date", request.getDate()));
                finishWithResult();
                break;
        }
    }

    protected void bindDetail(DetectedFoodDetail detail) {
        Unit unit = detail.getDefaultUnit();
        // The unit is chosen in this order: the default unit, else the first in the list, else an
        // empty Unit.
        if (unit == null && detail.getUnitList().size() > 0) {
            unit = detail.getUnitList().get(0);
        }
        if (unit == null) {
            unit = new Unit();
        }
        // Quantity times unit calories; the quantity, truncated to int, is the count and the input.
        double calories = detail.getDefaultQuantity() * unit.getCalories();
        postParam.setUnitId(unit.getId());
        postParam.setTotalCalories(new BigDecimal(calories));
        postParam.setCount((int) detail.getDefaultQuantity());

        // setText fires afterTextChanged through the watcher; on the first load no unit tag exists
        // yet, so that call returns early.
        weightNumInput.setText(String.valueOf((int) detail.getDefaultQuantity()));
        // The recompute then replaces the totals using the truncated count: quantity 2.7 at 100
        // kcal per unit first stores 270, then 200.
        onUnitSelected(unit);
        nutritionLayout.removeAllViews();
        for (NutritionPercent percent : detail.getPercents()) {
            View child = getLayoutInflater().inflate(R.layout.preview_sub_item_layout, null);
            addNutritionItem(child, percent.getName(), String.format(Locale.CHINA, "%s克", decimalFormat.format(percent.getWeight())));
            nutritionLayout.addView(child, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        materialAdapter.setItems(detail.getMaterialList());
    }

    /**
     * Fills one inflated row, with the name on the left and the formatted weight on the right.
     */
    private void addNutritionItem(View child, String nutrition, String weight) {
        TextView leftView = (TextView) child.findViewById(R.id.common_left);
        TextView rightView = (TextView) child.findViewById(R.id.common_right);
        leftView.setText(nutrition);
        rightView.setText(weight);
    }
}
