/*
 * Base screen for a detected dish. It takes a DetectParam from the "detail" extra, requests the
 * dish detail for the chosen item, and binds the result with a MealPostParam to a
 * DishInteractFragment. Changes made in that fragment come back through onConfigChanged, which
 * updates the post parameters and the calorie and weight caption. The user can swap the item
 * through the alternatives popup or a manual search. Both paths end in applyDetectItem, which sets
 * the new item on the shared DetectParam and requests the detail again. Subclasses supply
 * submitMeal and may override the share, more, image and binding hooks.
 */
package com.fenbevia.jsq.concrete.jsq.detail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.MealPostParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.jsq.detect.MealTypeFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.dish.OnDishConfigListener;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.JSQUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDateTime;

public abstract class DishFoodDetailActivity extends ShareActivity
        implements OnParseObserver2<Object>, OnDishConfigListener,
        View.OnClickListener, DishInteractFragment.OnClickChangeListener,
        AlternateItemsWindow.OnClickDetectItemListener,
        SearchFoodFragment.OnClickSearchItemListener, MealTypeFragment.OnSelectMealTypeListener {
    /**
     * Tag under which the interaction fragment is added and later looked up.
     */
    public static final String TAG_INTERACT = "interact";
    public static final String TAG_MATERIAL = "material";
    /**
     * Built in initContent; applyDetectItem changes its DetectParam in place, so submitMeal sends
     * the latest item.
     */
    protected MealPostParam postParam;
    /**
     * Null until the first detail response; onConfigChanged does nothing while it is null.
     */
    protected DetectedFoodDetail detailData;
    protected ImageView imageView;
    protected TextView calorieText;
    private FrameLayout container;
    private View titleBar;
    /**
     * Created on the first change click and reused afterwards.
     */
    private AlternateItemsWindow alternateWindow;
    protected TextView addButton;
    protected TextView headerTitle;

    /**
     * Only the extra is set; the caller must set a concrete subclass as the target, since this
     * class is abstract.
     */
    public static Intent createIntent(DetectParam param) {
        Intent intent = new Intent();
        intent.putExtra("detail", param);
        return intent;
    }

    @Override
    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, android.R.color.transparent);
    }

    protected void showMealTypeDialog() {
        // The "type" extra is optional; without it the dialog preselects a meal type derived from
        // the current hour.
        MealType mealType = (MealType) getIntent().getSerializableExtra("type");
        MealTypeFragment.newInstance(mealType == null
                ? JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour()) : mealType)
                .show(getSupportFragmentManager(), null);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        DetectParam detectParam = (DetectParam) getIntent().getSerializableExtra("detail");
        // A missing param or item closes the screen before any view is bound, leaving the view
        // fields null; createRequest needs the item.
        if (detectParam == null || detectParam.getItem() == null) {
            finish();
            return;
        }
        postParam = new MealPostParam(detectParam, 100, 100, 0, 100);

        setContentView(R.layout.new_dish_food_detail_layout);

        headerTitle = (TextView) findViewById(R.id.common_header_title);
        headerTitle.setOnClickListener(this);
        // The title starts from the current hour, not from the "type" extra.
        String mealTypeName = JSQUtil.getMealTypeName(JSQUtil.getMealTypeByHour(LocalDateTime.now().getHour()));
        headerTitle.setText(mealTypeName);


        bindClickListeners(findViewById(R.id.common_back),
                findViewById(R.id.common_share),
                findViewById(R.id.common_more));

        titleBar = findViewById(R.id.common_title_bar);
        addButton = (TextView) findViewById(R.id.common_add);
        addButton.setOnClickListener(this);

        imageView = (ImageView) findViewById(R.id.common_image_view);
        calorieText = (TextView) findViewById(R.id.calorie_img_tv);
        container = (FrameLayout) findViewById(R.id.container_id);

        // After recreation the fragment manager already holds the fragment under this tag, so it
        // is added only once.
        if (getSupportFragmentManager().findFragmentByTag(TAG_INTERACT) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_id, new DishInteractFragment(), TAG_INTERACT).commit();
        }

        // The result comes back through onParsed, which binds the interaction fragment.
        createRequest(detectParam).executeTask();
    }

    @Override
    public void onBackPressed() {
        DishInteractFragment interactFragment = (DishInteractFragment) getSupportFragmentManager().findFragmentByTag(TAG_INTERACT);
        if (interactFragment != null && interactFragment.isAdded()) {
            // While the material panel is open, back closes it instead of leaving the screen.
            if (interactFragment.isMaterialVisible()) {
                interactFragment.toggleMaterial();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_header_title:
                showMealTypeDialog();
                break;
            case R.id.common_back:
                finish();
                break;
            case R.id.common_share:
                onShareClick(v);
                break;
            case R.id.common_add:
                // What adding does is up to the subclass's submitMeal.
                submitMeal(postParam);
                break;
            case R.id.common_more:
                onMoreClick(v);
                break;
        }
    }

    /**
     * Empty hooks; subclasses override them to act on the more and share buttons.
     */
    protected void onMoreClick(View v) {

    }

    protected void onShareClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleBar is assigned in initContent (run by super.onCreate); it stays null when
        // initContent closed the screen for a missing detail, and that case is skipped. The bar
        // is pushed down by the visible top inset because the content is laid out under the
        // transparent status bar (see getSystemUiFlags).
        if (titleBar != null && supportsStatusBarTint()) {
            setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleBar.getLayoutParams();
            int top = AppUtil.getVisibleTop(this);
            params.setMargins(0, top, 0, 0);
            titleBar.setLayoutParams(params);
        }
    }

    protected abstract void submitMeal(MealPostParam param);

    private void applyDetectItem(DetectItem item) {
        // Changing the item on the DetectParam held by postParam makes a later submit send it; the
        // new detail arrives in onParsed and rebinds the fragment.
        DetectParam param = postParam.getDetectParam();
        param.setItem(item);
        createRequest(postParam.getDetectParam()).executeTask();
    }

    @Override
    public void onParsed(Object object, int tag, MultiLoader<?> loader) {
        // Results with any other tag are ignored, and the fragment is bound only while it is
        // added.
        if (tag == 56) {
            detailData = (DetectedFoodDetail) object;
            loadImage(detailData, imageView);
            DishInteractFragment interactFragment = (DishInteractFragment) getSupportFragmentManager().findFragmentByTag(TAG_INTERACT);
            if (interactFragment != null && interactFragment.isAdded()) {
                setFragmentData(interactFragment, detailData, postParam);
            }
        }
    }

    @Override
    public void onConfigChanged(int percent, Unit unit, double weight, double calorie) {
        if (detailData == null) {
            return;
        }
        // The weight is cut to an int for the post, e.g. 150.7 is stored as 150 while the caption
        // shows 150.7.
        postParam.setWeight((int) weight);
        postParam.setPercent(percent);
        postParam.setUnitId(unit.getId());
        postParam.setTotalCalories(new BigDecimal(calorie));
        // For example, a weight of 100.0 formats as "100.00" and shows as "100克", and 12.5 formats
        // as "12.50" and shows as "12.5".
        String weightTxt = String.format(Locale.CHINA, "%.2f", weight);
        String calorieTxt = String.format(Locale.CHINA, "%.2f", calorie);
        // strip trailing zeros (and a then dangling decimal point) from the formatted values
        calorieText.setText(String.format(Locale.CHINA, "%s \n" + "%s  |  %s",
                detailData.getName() == null ? "" : detailData.getName(),
                calorieTxt.replaceAll("^(.+?)\\.?0+$", "$1") + "千卡",
                weightTxt.replaceAll("^(.+?)\\.?0+$", "$1") + "克"));
    }

    @Override
    public void onChangeClick(View v, boolean isMaterialsShown) {
        // The window keeps the alternate list read on the first click; v anchors it and
        // isMaterialsShown picks its background.
        if (alternateWindow == null) {
            DetectParam param = postParam.getDetectParam();
            alternateWindow = new AlternateItemsWindow(this, param.getAlternateItems(), this);
        }
        // A click while the popup is open does nothing.
        if (!alternateWindow.isShowing()) {
            alternateWindow.showWithBackground(v, isMaterialsShown);
        }
    }

    @Override
    public void onDetectItemClick(DetectItem item) {
        // The "search_manually" entry opens a search dialog instead of being applied, and its pick
        // comes back through onSearchItemClick; this handler leaves the popup open.
        switch (item.getUuid()) {
            case "search_manually":
                new SearchFoodFragment().show(getSupportFragmentManager(), null);
                break;
            default:
                applyDetectItem(item);
        }
    }

    @Override
    public void onSearchItemClick(DetectItem item, List<DetectItem> alternateData, SearchFoodFragment fragment) {
        // Both the search dialog and the popup are closed once the item is applied.
        fragment.dismiss();
        applyDetectItem(item);

        if (alternateWindow != null && alternateWindow.isShowing()) {
            alternateWindow.dismiss();
        }
    }

    protected DetectedFoodDetailReq createRequest(DetectParam param) {
        // Needs a non-null item on param; the activity itself fills the last three arguments.
        return new DetectedFoodDetailReq(param.getDetectId(), param.getItem().getUuid(), this, this, this);
    }

    protected void bindClickListeners(View back, View share, View more) {
        back.setOnClickListener(this);
        share.setOnClickListener(this);
        more.setOnClickListener(this);
    }

    protected void setFragmentData(DishInteractFragment fragment, DetectedFoodDetail detailData, MealPostParam postParam) {
        fragment.bind(detailData, postParam);
    }

    protected void loadImage(DetectedFoodDetail detail, ImageView imageView) {
        // Loads the original photo from its local path as a file URI, showing pic_empty3 as the
        // placeholder.
        ImageUtil.getInstance().loadImage("file://" + postParam.getDetectParam().getOriginPath(),
                R.drawable.pic_empty3, imageView);
    }

    /**
     * The light status bar flag needs API 23, hence the annotation; layout fullscreen lets the
     * content draw under the transparent status bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    }
}
