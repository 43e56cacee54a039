/*
 * Shows a preview of a packaged food the user is adding, built from the parameters and extra
 * nutrient list passed in through newIntent, and submits it. initContent fills the screen from
 * that local data and the two local image files, then sends a preview request whose detail result
 * sets the colored level icon, the macro chart fragment, the energy row and the calorie line.
 * onRightTextClick starts a chain through onParsed: upload the nutrition-table image, then the
 * pack image, then send the add request with both URLs filled in. The needNutritionUpload flag and
 * the stored pack-upload request keep that chain in order. The final result broadcasts a list
 * refresh and closes the screen with RESULT_OK.
 */
package com.fenbevia.jsq.concrete.jsq.pack;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.activity.SingleImageViewerActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.AddPackParams;
import com.fenbevia.jsq.concrete.base.bean.Nutrient;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.concrete.base.bean.PackPreviewDetail;
import com.fenbevia.jsq.concrete.base.request.AddPackFoodReq;
import com.fenbevia.jsq.concrete.base.request.PackFoodPreviewReq;
import com.fenbevia.jsq.concrete.main.common.detail.CircleListFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Every request this screen starts reports back to onParsed, and the two image views send their
 * taps to onClick.
 */
@InitTitle(getTitle = R.string.meal_plan_hint14, getRightText = R.string.detect_hint12)
public class PackPreviewActivity extends LoadingActivity implements OnParseObserver2<Object>, View.OnClickListener {

    /**
     * Set once in initContent from the intent; the upload steps write the returned URLs into it
     * before it is submitted.
     */
    private AddPackParams params;
    /**
     * Extra nutrients from the intent, shown as rows and sent with the add request; the local list
     * built in initContent shadows it and leaves it unchanged.
     */
    private ArrayList<Nutrient> nutrients;
    /**
     * Starts true; the first nutrition-table upload result clears it, so the pack-image upload
     * starts once per tap of the right text.
     */
    private boolean needNutritionUpload = true;
    /**
     * Holds the pack-image upload request so that onParsed can tell its result apart from the
     * nutrition-table result by identity.
     */
    private Object packImageUploadReq;
    private static final String CIRCLE_FRAGMENT_TAG = "circleListFragment";

    /**
     * initContent reads the params back with getSerializableExtra under "bundle" and the nutrients
     * with getParcelableArrayListExtra under "data", so these keys must match.
     */
    public static Intent newIntent(Context context, AddPackParams params, ArrayList<Nutrient> nutrients){
        Intent intent = new Intent(context, PackPreviewActivity.class);
        intent.putExtra("bundle", params);
        intent.putParcelableArrayListExtra("data", nutrients);
        return intent;
    }

    private ImageView packImageView;
    private ImageView nutritionTableImageView;
    private TextView foodNameView;
    private TextView caloriesView;
    private View energyRow;
    private View proteinRow;
    private View fatRow;
    private View carbRow;
    private TextView levelView;
    private TextView unitWeightView;

    @Override
    protected void onRightTextClick(View v) {
        // Resetting the flag lets a repeated tap start the pack-image upload again; once the pack
        // URL is set, onParsed does not send a second add request.
        needNutritionUpload = true;
        new UploadImgReq(params.getNutritionTablePath(),this, this, this).executeTask();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_image_view:
                startActivity(SingleImageViewerActivity.createIntent(this, "file://" + params.getPackImgPath(), R.drawable.place_holder));
                break;
            case R.id.common_image_view_id:
                startActivity(SingleImageViewerActivity.createIntent(this, "file://" + params.getNutritionTablePath(), R.drawable.place_holder));
                break;
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        params = (AddPackParams) getIntent().getSerializableExtra("bundle");
        nutrients = getIntent().getParcelableArrayListExtra("data");
        // Without params nothing can be shown or submitted, so the screen closes before its layout
        // is inflated.
        if (params == null){
            finish();
            return;
        }
        setContentView(R.layout.pack_preview_layout);
        packImageView = (ImageView) findViewById(R.id.common_image_view);
        packImageView.setOnClickListener(this);
        nutritionTableImageView = (ImageView) findViewById(R.id.common_image_view_id);
        nutritionTableImageView.setOnClickListener(this);
        foodNameView = (TextView) findViewById(R.id.food_name);
        caloriesView = (TextView) findViewById(R.id.common_calories);
        energyRow = findViewById(R.id.energy);
        proteinRow = findViewById(R.id.protein);
        fatRow = findViewById(R.id.fat);
        carbRow = findViewById(R.id.carb);
        levelView = (TextView) findViewById(R.id.common_level);
        unitWeightView = (TextView) findViewById(R.id.tv_unit_weight);

        ImageUtil.getInstance().loadImage("file://" + params.getPackImgPath(), R.drawable.pic_food_nor, packImageView);
        ImageUtil.getInstance().loadImage("file://" + params.getNutritionTablePath(), R.drawable.place_holder, nutritionTableImageView);
        foodNameView.setText(null == params.getName() ? "" : params.getName());
        // These rows show the raw param values with a gram suffix; the server's figures reach the
        // chart fragment later, in onParsed.
        fillNutrientRow(proteinRow, getResources().getString(R.string.text_protein), params.getProtein() + "克");
        fillNutrientRow(fatRow, getResources().getString(R.string.text_fat), params.getFat() + "克");
        fillNutrientRow(carbRow, getResources().getString(R.string.text_carbohydrates), params.getCarb() + "克");

        // After recreation the fragment manager restores the tagged fragment, so adding it only
        // when absent avoids a second chart.
        if (getSupportFragmentManager().findFragmentByTag(CIRCLE_FRAGMENT_TAG) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_material, new CircleListFragment(), CIRCLE_FRAGMENT_TAG).commit();
        }


        // Each extra nutrient gets its own inflated row, with the number followed directly by the
        // unit and no space between them.
        for (Nutrient nutrient : nutrients) {
            View view = LayoutInflater.from(this).inflate(R.layout.preview_sub_item_layout, null);
            fillNutrientRow(view, nutrient.getName(), nutrient.getNum() + nutrient.getUnit());
            ((LinearLayout) findViewById(R.id.ll_list)).addView(view);
        }


        // The three macros in grams feed the preview request; this list shadows the field, which
        // keeps the extra nutrients for the add request.
        ArrayList<Nutrient> nutrients = new ArrayList<>();
        nutrients.add(new Nutrient(getResources().getString(R.string.text_protein), params.getProtein().doubleValue(), getResources().getString(R.string.common_gram)));
        nutrients.add(new Nutrient(getResources().getString(R.string.text_fat), params.getFat().doubleValue(), getResources().getString(R.string.common_gram)));
        nutrients.add(new Nutrient(getResources().getString(R.string.text_carbohydrates), params.getCarb().doubleValue(), getResources().getString(R.string.common_gram)));

        // Calorie, weight and unit weight are truncated to int here, so 250.9 becomes 250; the
        // reply arrives in onParsed as a PackPreviewDetail.
        new PackFoodPreviewReq(params.getCalorie().intValue(), params.getWeight().intValue(), params.getUnitWeight().intValue(), nutrients, this, this, this).executeTask();
    }


    @Override
    public void onParsed(Object result, int action, MultiLoader<?> loader) {

        switch (action) {

            // This result broadcasts locally so that listeners reload the pack food list, then
            // hands RESULT_OK to the caller and closes.
            case 2011:
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_pack_food_list"));
                setResult(RESULT_OK);
                finish();
                break;

            // Uploads run in sequence: a result from the pack-image request fills the pack-image
            // URL and submits the pack; any other result is the nutrition table's and starts the
            // pack-image upload. Once both URLs are set, further upload results change nothing.
            case 7:
                FileTask task = (FileTask) result;
                if (loader != packImageUploadReq) {
                    if (TextUtils.isEmpty(params.getNutritionTableUrl())) {
                        params.setNutritionTableUrl(task.getUrl());
                    }
                    if (needNutritionUpload) {
                        needNutritionUpload = false;
                        UploadImgReq packReq = new UploadImgReq(params.getPackImgPath(), this, this, this);
                        // Stored before the request runs, so the identity check above matches this
                        // request's result.
                        packImageUploadReq = packReq;
                        packReq.executeTask();
                    }
                } else if (TextUtils.isEmpty(params.getPackImgUrl())) {
                    params.setPackImgUrl(task.getUrl());
                    new AddPackFoodReq(params, nutrients, this, this, this).executeTask();
                }
                break;
            case 2046:
                PackPreviewDetail detail = (PackPreviewDetail) result;
                // A level other than Y, R or G leaves the icon as it was.
                switch (detail.getFoodLevel()) {
                    case Y:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_yellow_word, 0, 0, 0);
                        break;
                    case R:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_red_word, 0, 0, 0);
                        break;
                    case G:
                        levelView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ico_green_word, 0, 0, 0);
                        break;
                }
                CircleListFragment fragment = (CircleListFragment) getSupportFragmentManager().findFragmentByTag(CIRCLE_FRAGMENT_TAG);
                if (null != fragment){
                    double carb;
                    double fat;
                    double protein;

                    List<PackNutrition> dataList = new ArrayList<>();
                    carb =0;
                    fat =0;
                    protein =0;
                    // Percentages are matched by localized name; a macro the server omits stays 0,
                    // and a name that appears twice keeps its last value.
                    for (Nutrient nutrient : detail.getNutrients()) {
                        if (nutrient.getName().equals(getResources().getString(R.string.text_carbohydrates))) {
                            carb = nutrient.getPercentage();
                        }
                        if (nutrient.getName().equals(getResources().getString(R.string.text_fat))) {
                            fat = nutrient.getPercentage();
                        }
                        if (nutrient.getName().equals(getResources().getString(R.string.text_protein))) {
                            protein = nutrient.getPercentage();
                        }
                    }

                    // Grams come from params truncated to int, so a carb of 12.7 shows as 12; the
                    // order is always carb, fat, protein, whatever order the server uses.
                    dataList.add(new PackNutrition(getResources().getString(R.string.text_carbohydrates), carb, params.getCarb().intValue(), getResources().getString(R.string.common_gram)));
                    dataList.add(new PackNutrition(getResources().getString(R.string.text_fat), fat, params.getFat().intValue(), getResources().getString(R.string.common_gram)));
                    dataList.add(new PackNutrition(getResources().getString(R.string.text_protein), protein, params.getProtein().intValue(), getResources().getString(R.string.common_gram)));

                    fragment.updateNutrition(dataList, 100, detail.getCalories().doubleValue());
                }

                // The header and the energy row use the server's unit weight and its kilojoule
                // value.
                unitWeightView.setText("营养成分（每" + detail.getUnitWeight() + "克）");
                fillNutrientRow(energyRow, "能量", detail.getKj() + "千焦");
                // The pattern 0.## keeps at most two decimals and drops trailing zeros, so 123.456
                // gives 123.46 and 120.0 gives 120, followed by kilocalories per the detail's
                // weight in grams.
                caloriesView.setText(String.format(Locale.CHINA, "%s千卡/%d克", new DecimalFormat("0.##").format(detail.getTotalCalories().doubleValue()), detail.getWeight()));
                break;
        }
    }

    /**
     * Works for any row layout that has common_left and common_right children, both the static
     * rows and the inflated sub items.
     */
    private void fillNutrientRow(View rowView, String leftText, String rightText) {
        TextView tvLeft = (TextView) rowView.findViewById(R.id.common_left);
        TextView tvRight = (TextView) rowView.findViewById(R.id.common_right);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
    }
}
