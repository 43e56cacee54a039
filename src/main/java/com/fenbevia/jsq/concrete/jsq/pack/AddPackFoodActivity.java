/*
 * Collects a packaged food's details (two photos, brand, name, weights, energy and nutrients),
 * validates them when the title bar's right-hand text is tapped, and opens PackPreviewActivity
 * with the result. Photos come from the camera or the gallery through UploadAvatarFragment, and
 * the returned file goes to whichever of the two image views is selected. Its path is kept on that
 * view's R.id.common_data tag. The pending camera path is stored on the decor view's R.id.avatar
 * tag and is saved and restored across recreation along with the selection state. Extra nutrients
 * chosen in MoreNutrientActivity are held as a list on the ll_more view's tag.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.concrete.base.bean.AddPackParams;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.widget.DecimalInputTextWatcher;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The right-hand title text triggers onRightTextClick, and the title-bar back button goes through
 * onBackClick to the exit confirmation.
 */
@InitTitle(getTitle = R.string.meal_plan_hint9, getRightText = R.string.next_step)
public class AddPackFoodActivity extends LoadingActivity implements View.OnClickListener, BaseUploadFragment.OnBtnClickListener {
    /**
     * Integer-digit cap for net weight, energy, protein, fat and carbohydrate, each paired with
     * DECIMAL_DIGITS decimals in DecimalInputTextWatcher.
     */
    public static final int MAX_INTEGER_DIGITS = 4;
    /**
     * Smaller integer-digit cap, used for unit weight, sodium and dietary fiber.
     */
    public static final int UNIT_INTEGER_DIGITS = 3;
    public static final int DECIMAL_DIGITS = 2;
    /**
     * Request codes in use are 0 for the preview, 8 for extra nutrients, 100 for the camera and
     * 101 for the gallery; each case in onActivityResult is keyed on one of them.
     */
    private static final int MORE_NUTRIENT_REQUEST_CODE = 8;
    private ImageView aboveImage;
    private ImageView belowImage;

    /**
     * Each of these is a row layout holding common_left, common_unit, tv_star and an editable
     * common_right, all filled in by setupFieldWithUnit.
     */
    private View foodNameView;
    private View weightView;
    private View unitWeightView;
    private View caloriesView;
    private View proteinView;
    private View fatView;
    private View carbView;
    private View brandNameView;
    private View sodiumView;
    private View fiberView;

    /**
     * Reads the row's common_right text. A row without that child yields an empty string, which
     * the validation then treats as missing input.
     */
    private String getTrimmedText(View v) {
        TextView textView = v.findViewById(R.id.common_right);
        return textView == null ? "" : textView.getText().toString().trim();
    }

    /**
     * The annotation's request code matches the one passed to requirePermissions and the one used
     * for the picker result. If requirePermissions throws, the picker is not started, and
     * onBtnClick shows the message.
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickImage() throws PermissionMissingException {
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // System.nanoTime() gives each capture its own file name in the image cache directory, for
        // example 123456789.jpg, and the camera writes the photo to this path via EXTRA_OUTPUT.
        final String takenPath = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "%d.jpg", System.nanoTime()));
        // The path is kept on the decor view tag so that onActivityResult case 100 can read it
        // back, and onSaveInstanceState persists it.
        getWindow().getDecorView().setTag(R.id.avatar, takenPath);

        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(intent, new File(takenPath)));
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onRightTextClick(View v) {
        // Each image view's common_data tag holds the local path of its chosen photo, set in
        // onActivityResult; when the tag is absent, no photo has been chosen yet.
        String aboveImg = aboveImage.getTag(R.id.common_data) == null ? "" : aboveImage.getTag(R.id.common_data).toString();
        String belowImg = belowImage.getTag(R.id.common_data) == null ? "" : belowImage.getTag(R.id.common_data).toString();//正面图
        String foodNameStr = getTrimmedText(foodNameView);
        String weightStr = getTrimmedText(weightView);
        String unitWeightStr = getTrimmedText(unitWeightView);
        String caloriesStr = getTrimmedText(caloriesView);
        String proteinStr = getTrimmedText(proteinView);
        String fatStr = getTrimmedText(fatView);
        String carbStr = getTrimmedText(carbView);
        String brandNameStr = getTrimmedText(brandNameView);
        String sodiumStr = getTrimmedText(sodiumView);
        String fiberStr = getTrimmedText(fiberView);

        // Each validation failure is thrown as a RuntimeException whose message becomes a toast,
        // so the checks run in this order and only the first failure is reported. A malformed
        // number makes the BigDecimal constructor throw NumberFormatException, which is also a
        // RuntimeException and lands in the same catch.
        try {
            if (TextUtils.isEmpty(aboveImg)) {
                throw new RuntimeException("请选择营养成分表图片");
            }
            if (TextUtils.isEmpty(belowImg)) {
                throw new RuntimeException("请选择食品正面图片");
            }
            if (TextUtils.isEmpty(brandNameStr)) {
                throw new RuntimeException("请输入品牌名称");
            }
            if (TextUtils.isEmpty(foodNameStr)) {
                throw new RuntimeException("请输入食物名称");
            }
            if (TextUtils.isEmpty(weightStr)) {
                throw new RuntimeException("请输入净含量数值");
            }
            if (TextUtils.isEmpty(unitWeightStr)) {
                throw new RuntimeException("请输入单位重量数值");
            }
            if (TextUtils.isEmpty(caloriesStr)) {
                throw new RuntimeException("请输入能量数值");
            }
            if (TextUtils.isEmpty(proteinStr)) {
                throw new RuntimeException("请输入蛋白质含量数值");
            }
            if (TextUtils.isEmpty(fatStr)) {
                throw new RuntimeException("请输入脂肪含量数值");
            }
            if (TextUtils.isEmpty(carbStr)) {
                throw new RuntimeException("请输入碳水化合物含量数值");
            }
            if (TextUtils.isEmpty(sodiumStr)) {
                throw new RuntimeException("请输入钠含量数值");
            }

            BigDecimal protein = new BigDecimal(proteinStr);
            BigDecimal fat = new BigDecimal(fatStr);
            BigDecimal carb = new BigDecimal(carbStr);
            // The limits compare the double value, so 100 and 100.00 pass while 100.01 is rejected
            // with a toast.
            if (protein.doubleValue() > 100.0) {
                throw new RuntimeException("蛋白质含量不能超过100克");
            }
            if (fat.doubleValue() > 100.0) {
                throw new RuntimeException("脂肪含量不能超过100克");
            }
            if (carb.doubleValue() > 100.0) {
                throw new RuntimeException("碳水化物含量不能超过100克");
            }

            ArrayList<Nutrient> nutrientList = new ArrayList<>();
            // Extra nutrients chosen earlier in MoreNutrientActivity are copied from the ll_more
            // tag. Without a tag the preview receives an empty list.
            final Object objMore = findViewById(R.id.ll_more).getTag(R.id.common_data);
            if (objMore != null) {
                if (objMore instanceof ArrayList) {
                    @SuppressWarnings("unchecked") List<Nutrient> myNutrientList = (List<Nutrient>) objMore;
                    for (Nutrient n : myNutrientList) {
                        nutrientList.add(n);
                    }
                }
            }

            // Dietary fiber is the one optional number: a blank value becomes null, matching its
            // hidden star in setupFieldWithUnit. Every other number has already passed the empty
            // checks above.
            AddPackParams addPackParams = new AddPackParams(aboveImg, belowImg, foodNameStr,
                    new BigDecimal(weightStr), new BigDecimal(caloriesStr), protein, fat, carb, brandNameStr,
                    new BigDecimal(unitWeightStr), new BigDecimal(sodiumStr),
                    TextUtils.isEmpty(fiberStr) ? null : new BigDecimal(fiberStr));

            Intent intent = PackPreviewActivity.newIntent(this, addPackParams, nutrientList);
            // With request code 0, a RESULT_OK from the preview makes onActivityResult finish this
            // screen with RESULT_OK as well.
            startActivityForResult(intent, 0);
        } catch (RuntimeException e) {
            showToast(e.getMessage());
        }
    }

    @Override
    protected void onBackClick(View v) {
        // Sends the title-bar back button through the same exit confirmation as the hardware back
        // key.
        onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from any request are ignored, so the current tags and
        // selection stay as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0:
                setResult(RESULT_OK);
                finish();
                break;
            case MORE_NUTRIENT_REQUEST_CODE:
                // The returned list replaces the previous tag, so reopening MoreNutrientActivity
                // starts from the last saved selection.
                findViewById(R.id.ll_more).setTag(R.id.common_data, data.getParcelableArrayListExtra("data"));
                break;
            case 101:
                if (data != null) {
                    final Uri uri = data.getData();
                    if (uri != null) {
                        final String pathFromUri = AppUtil.getPathFromUri(this, uri);
                        final File pickedFile = new File(pathFromUri);
                        // Only an existing, non-empty file is accepted. It goes to whichever image
                        // view was selected when the chooser opened, and if neither is selected
                        // nothing is shown.
                        if (pickedFile.exists() && pickedFile.length() >= 1) {
                            getWindow().getDecorView().setTag(R.id.avatar, pathFromUri);
                            if (aboveImage.isSelected()) {
                                aboveImage.setTag(R.id.common_data, pathFromUri);
                                ImageUtil.getInstance().loadImage("file://" + pathFromUri, R.drawable.place_holder, aboveImage);
                            } else if (belowImage.isSelected()) {
                                belowImage.setTag(R.id.common_data, pathFromUri);
                                ImageUtil.getInstance().loadImage("file://" + pathFromUri, R.drawable.place_holder, belowImage);
                            }
                        }
                    }
                }
                break;
            case 100:
                // The path comes from the tag set in takePhoto, or from the saved state restored
                // in initContent if the activity was recreated while the camera was open.
                Object obj = getWindow().getDecorView().getTag(R.id.avatar);
                if (obj != null) {
                    final File takenFile = new File(obj.toString());
                    if (takenFile.exists() && takenFile.length() >= 1) {
                        getWindow().getDecorView().setTag(R.id.avatar, takenFile.getAbsolutePath());

                        if (aboveImage.isSelected()) {
                            aboveImage.setTag(R.id.common_data, takenFile.getAbsolutePath());
                            ImageUtil.getInstance().loadImage("file://" + takenFile.getAbsolutePath(), R.drawable.place_holder, aboveImage);
                        } else if (belowImage.isSelected()) {
                            belowImage.setTag(R.id.common_data, takenFile.getAbsolutePath());
                            ImageUtil.getInstance().loadImage("file://" + takenFile.getAbsolutePath(), R.drawable.place_holder, belowImage);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera path and the selected image slot, so a camera or gallery result
        // can still be routed after recreation.
        Object path = getWindow().getDecorView().getTag(R.id.avatar);
        if (path != null) {
            outState.putString("taken_path", path.toString());
        }
        outState.putBoolean("above_selected", aboveImage.isSelected());
        outState.putBoolean("below_selected", belowImage.isSelected());
    }

    @Override
    public void onBackPressed() {
        // The screen can only be left through the positive button, which calls the superclass back
        // handling; the negative button just closes the dialog.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        AddPackFoodActivity.super.onBackPressed();
                        break;
                }
            }
        };
        new AlertDialog.Builder(this)
                .setTitle("确认退出并不保存？")
                .setPositiveButton("退出", listener)
                .setNegativeButton("取消", listener)
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The example buttons show ExampleImgFragment with pic_chart1 for the upper slot or
            // pic_food1 for the lower one.
            case R.id.above_example:
                ExampleImgFragment.newInstance(R.drawable.pic_chart1).show(getSupportFragmentManager(), null);
                break;
            case R.id.below_example:
                ExampleImgFragment.newInstance(R.drawable.pic_food1).show(getSupportFragmentManager(), null);
                break;
            case R.id.above_img:
            case R.id.below_img:
                // Exactly one slot is marked selected before the source chooser opens.
                // onActivityResult uses this flag to decide which image view gets the photo.
                aboveImage.setSelected(v == aboveImage);
                belowImage.setSelected(v == belowImage);
                new UploadAvatarFragment().show(getSupportFragmentManager(), null);
                break;
            case R.id.ll_more:
                // The first visit opens MoreNutrientActivity empty. Later visits pass a copy of
                // the stored list under the same "data" key the result is read from.
                if (v.getTag(R.id.common_data) == null) {
                    startActivityForResult(new Intent(AddPackFoodActivity.this, MoreNutrientActivity.class), MORE_NUTRIENT_REQUEST_CODE);
                } else {
                    ArrayList<Nutrient> nutrients = new ArrayList<>();
                    final Object tag = v.getTag(R.id.common_data);
                    if (tag != null) {
                        if (tag instanceof ArrayList) {
                            @SuppressWarnings("unchecked") List<Nutrient> myNutrientList = (List<Nutrient>) tag;
                            for (Nutrient n : myNutrientList) {
                                nutrients.add(n);
                            }
                        }
                    }
                    Intent intent = new Intent(AddPackFoodActivity.this, MoreNutrientActivity.class);
                    intent.putParcelableArrayListExtra("data", nutrients);
                    startActivityForResult(intent, MORE_NUTRIENT_REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.add_pack_food_layout);

        findViewById(R.id.above_example).setOnClickListener(this);
        findViewById(R.id.below_example).setOnClickListener(this);
        findViewById(R.id.ll_more).setOnClickListener(this);


        aboveImage = (ImageView) findViewById(R.id.above_img);
        aboveImage.setOnClickListener(this);
        belowImage = (ImageView) findViewById(R.id.below_img);
        belowImage.setOnClickListener(this);
        // Restores the camera path and slot selection written by onSaveInstanceState. getString
        // returns null when no path was saved, which leaves the tag empty.
        if (savedInstanceState != null) {
            getWindow().getDecorView().setTag(R.id.avatar, savedInstanceState.getString("taken_path"));
            aboveImage.setSelected(savedInstanceState.getBoolean("above_selected"));
            belowImage.setSelected(savedInstanceState.getBoolean("below_selected"));
        }

        foodNameView = findViewById(R.id.food_name);
        weightView = findViewById(R.id.common_weight);
        unitWeightView = findViewById(R.id.unitWeight);
        caloriesView = findViewById(R.id.common_calories);
        proteinView = findViewById(R.id.protein);
        fatView = findViewById(R.id.fat);
        carbView = findViewById(R.id.carb);
        brandNameView = findViewById(R.id.brand_name);
        sodiumView = findViewById(R.id.sodium);
        fiberView = findViewById(R.id.dietary_fiber);
        // The text fields go through setupField, which caps the food name at 30 characters and the
        // brand at 20. The numeric fields get a unit label and a digit-limited decimal watcher.
        String hint = getResources().getString(R.string.login_ready_hint39);
        setupField(foodNameView, "食物名称", "如：可口可乐", InputType.TYPE_CLASS_TEXT, 30);
        setupFieldWithUnit(weightView, "净含量", hint, "克/毫升", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, MAX_INTEGER_DIGITS, DECIMAL_DIGITS);
        setupFieldWithUnit(unitWeightView, "单位重量", hint, "克/毫升", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, UNIT_INTEGER_DIGITS, DECIMAL_DIGITS);
        setupFieldWithUnit(caloriesView, "能量", hint, "千焦", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, MAX_INTEGER_DIGITS, DECIMAL_DIGITS);
        setupFieldWithUnit(proteinView, "蛋白质", hint, "克", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, MAX_INTEGER_DIGITS, DECIMAL_DIGITS);
        setupFieldWithUnit(fatView, "脂肪", hint, "克", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, MAX_INTEGER_DIGITS, DECIMAL_DIGITS);
        setupFieldWithUnit(carbView, "碳水化合物", hint, "克", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, MAX_INTEGER_DIGITS, DECIMAL_DIGITS);
        setupField(brandNameView, "品牌名", "如：嘉顿", InputType.TYPE_CLASS_TEXT, 20);
        setupFieldWithUnit(sodiumView, "钠", hint, "毫克", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, UNIT_INTEGER_DIGITS, DECIMAL_DIGITS);
        setupFieldWithUnit(fiberView, "膳食纤维", hint, "克", InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER, UNIT_INTEGER_DIGITS, DECIMAL_DIGITS);
    }

    /**
     * Delegates with no unit and zero decimals, so maxLength becomes a plain LengthFilter instead
     * of a decimal watcher.
     */
    private void setupField(View root, String title, String hint, int inputType, final int maxLength) {
        setupFieldWithUnit(root, title, hint, "", inputType, maxLength, 0);
    }

    private void setupFieldWithUnit(View root, String title, String hint, String unit, int inputType, final int maxInteger, int maxDecimal) {
        // Every row shows the required-field star except dietary fiber, the one field
        // onRightTextClick allows to be blank.
        if (root.getId() != R.id.dietary_fiber)
            root.findViewById(R.id.tv_star).setVisibility(View.VISIBLE);
        else
            root.findViewById(R.id.tv_star).setVisibility(View.INVISIBLE);
        final TextView tvPackLeft = root.findViewById(R.id.common_left);
        tvPackLeft.setText(title);
        final TextView tvPackUnit = root.findViewById(R.id.common_unit);
        // An empty unit makes the label INVISIBLE rather than GONE, so it still keeps its layout
        // space.
        if (!TextUtils.isEmpty(unit)) {
            tvPackUnit.setText(unit);
        } else {
            tvPackUnit.setVisibility(View.INVISIBLE);
        }
        final TextView tvPackRight = root.findViewById(R.id.common_right);
        tvPackRight.setInputType(inputType);
        tvPackRight.setHint(hint);
        // A maxDecimal above 0 selects the decimal watcher with integer and decimal digit limits,
        // for example 4 and 2 for protein. Otherwise maxInteger acts as a character-count limit.
        if (maxDecimal > 0) {
            tvPackRight.addTextChangedListener(new DecimalInputTextWatcher(tvPackRight, maxInteger, maxDecimal));
        } else {
            tvPackRight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInteger)});
        }
        // Unit weight is prefilled with 100, so that field passes the empty check unless the user
        // clears it.
        if (root.getId() == R.id.unitWeight) {
            tvPackRight.setText(String.valueOf(100));
        }
    }

    @Override
    public void onBtnClick(int buttonId) {
        try {
            switch (buttonId) {
                case R.id.btn_id_0:
                    takePhoto();
                    break;
                case R.id.btn_id_2:
                    pickImage();
                    break;
            }
        } catch (PermissionMissingException e) {
            showToast(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
