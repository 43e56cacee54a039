/*
 * Shows one recipe fetched by id: a full-bleed image under a transparent app bar, nutrition in a
 * child fragment, an ingredient list with buy links, steps, a collect toggle and a VIP lock
 * overlay. The id comes from a scheme URI or the "id" extra, and every onResume sends
 * GetCookBookDetailReq, whose result arrives in onParsed. onParsed fills the views and caches
 * name, uuid, image, id and weight in fields, which the click, share and add actions later read.
 * Collect requests toggle the cached collected flag. A GestureDetector on the scroll view fades
 * the app bar from transparent to white as the image scrolls away.
 */
package com.fenbevia.jsq.concrete.main.reduceweight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.BaseWebActivity;
import com.fenbevia.jsq.activity.UrlSchemeActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.app.Constant;
import com.fenbevia.jsq.concrete.base.bean.CookBookDetail;
import com.fenbevia.jsq.concrete.base.bean.CookBookFood;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.concrete.base.config.VipCfg;
import com.fenbevia.jsq.concrete.base.request.AddCookBookCollectReq;
import com.fenbevia.jsq.concrete.base.request.GetCookBookDetailReq;
import com.fenbevia.jsq.concrete.jsq.detail.QuantFoodDetailActivity2;
import com.fenbevia.jsq.concrete.main.common.detail.CircleListFragment;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

@InitTitle(getRightIcon = R.drawable.ico_share_detail_nav)
public class CookBookDetailActivity extends UrlSchemeActivity implements View.OnClickListener, OnParseObserver2<Object> {
    /**
     * Assigned in initContent; the onCreate styling and OnScrollListener both depend on it being
     * non-null by then.
     */
    private View appBar;

    private TextView titleView;
    private View headerLine;
    private NestedScrollView scrollView;
    private ImageView imageView;
    private String cookBookId;
    /**
     * Per-serving weight from the last detail load; it is passed as the "count" extra when the
     * recipe is added.
     */
    private int weight;
    /**
     * Server id of the detail, used by the collect request; it stays empty until the first load,
     * which disables collecting.
     */
    private String detailId;
    private String imageUrl;
    private String cookBookName;
    /**
     * Identifier used to build the DetectItem for the add flow; if it is empty, the add action
     * does nothing.
     */
    private String uuid;
    /**
     * Share text built in onParsed from the ingredient names, weights and units.
     */
    private String foodSummary;


    /**
     * Mirrors the selected state of tv_collect and chooses whether the next tap sends
     * OPTION_CANCEL or OPTION_COLLECT.
     */
    private boolean collected;

    /**
     * An id parsed from a scheme URI takes precedence; otherwise it falls back to the "id" extra
     * set by the newIntent factories.
     */
    private String getCookBookId() {
        if (TextUtils.isEmpty(cookBookId)) {
            return getIntent().getStringExtra("id");
        }
        return cookBookId;
    }

    /**
     * Only newIntentWithType sets "type"; the other entry points default to BREAKFAST.
     */
    private MealType getMealType() {
        String type = getIntent().getStringExtra("type");
        if (type == null) {
            return MealType.BREAKFAST;
        } else {
            return MealType.getMealType(type);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image:
            case R.id.tv_go_to_buy:
                // The tag is the CookBookFood that addFoodViews attached, which sets it only on
                // the image (mini program goods) or on tv_go_to_buy (Taobao goods).
                CookBookFood cookBookFood = (CookBookFood) v.getTag(R.id.common_data);
                if (cookBookFood.getGoodsIdType().equals(CookBookFood.GoodsType.WX_MINI.name())) {
                    WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(this, cookBookFood.getUrl());
                } else if (cookBookFood.getGoodsIdType().equals(CookBookFood.GoodsType.TAO_BAO.name())) {
                    AliBaiChuanUtil.getInstance().openDetailPage(this, cookBookFood.getGoodsId(), "taobao", cookBookFood.getPid(), "", "", "");
                }
                break;
            case R.id.tv_add:
                // The tag is set with the detail; taps before the first load are ignored.
                if (v.getTag(R.id.common_data) == null) {
                    return;
                }
                VipCfg cfg = new VipCfg(getAppManager(), getAppManager().getUserToken());
                // This is the same VIP check onParsed uses for the blur overlay, so the tap is
                // gated the same way the content is hidden.
                int vip = cfg.getVip();
                // The tag holds the boxed isIfVip value from onParsed. For vip values 0 or 4 with
                // a VIP-only recipe, the join guide opens instead of the add flow.
                if ((vip == 0 || vip == 4) && (boolean) v.getTag(R.id.common_data)) {
                    startActivity(BaseWebActivity.createIntent(v.getContext(),
                            UrlUtil.resolveUrl(String.format(Locale.CHINA, "/vip/join-guide.html?from=%s&systemPlanId=%s",
                                    Constant.From.COOK_BOOK, ""))));
                    return;
                }
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                // Opens the quantity screen for today's date with the chosen meal type, pre-filled
                // with the recipe's per-serving weight.
                startActivity(QuantFoodDetailActivity2.buildIntent(this,
                        new JsqDetectParam(new DetectItem(cookBookName, uuid, imageUrl)),
                        getMealType(), LocalDate.now()).putExtra("count", weight));
                break;
            case R.id.ll_up_collect:
                if (TextUtils.isEmpty(detailId)) {
                    return;
                }
                // The request reports back through onParsed; the 156 branch then flips collected,
                // so the label changes only after a response.
                new AddCookBookCollectReq(detailId, collected ? AddCookBookCollectReq.OPTION_CANCEL : AddCookBookCollectReq.OPTION_COLLECT, this).executeTask();
                break;
            case R.id.blurView:
                startActivity(BaseWebActivity.createIntent(v.getContext(),
                        UrlUtil.resolveUrl(String.format(Locale.CHINA, "/vip/join-guide.html?from=%s&systemPlanId=%s",
                                Constant.From.COOK_BOOK, ""))));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is set before super.onCreate, and initContent pads the app
        // bar by 24dp so the bar sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        super.onCreate(savedInstanceState);

        // appBar, titleView and headerLine are assigned in initContent, so these calls rely on
        // super.onCreate having already run it. This is the same transparent-bar look that
        // OnScrollListener restores at the top.
        appBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        setBackIcon(getResources().getDrawable(R.drawable.icon_back_white));
        titleView.setTextColor(getResources().getColor(R.color.colorWhite));
        setRightIcon(getResources().getDrawable(R.drawable.ico_share_w_detail_nav));
        headerLine.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on create, so the collect state and the other data are
        // re-fetched after returning from other screens.
        new GetCookBookDetailReq(getCookBookId(), this).executeTask();
    }

    public static Intent newIntent(Context context, String cookBookId) {
        Intent intent = new Intent(context, CookBookDetailActivity.class);
        intent.putExtra("id", cookBookId);
        return intent;
    }

    /**
     * Keeps the text view's selected state, its label and the collected field in step.
     */
    private void setCollected(boolean isCollected) {
        TextView textView = findViewById(R.id.tv_collect);
        textView.setSelected(isCollected);
        textView.setText(isCollected ? getResources().getString(R.string.reduce_weight_6) : getResources().getString(R.string.reduce_weight_7));
        collected = isCollected;
    }

    public static Intent newIntentWithType(Context context, String cookBookId, String type) {
        Intent intent = new Intent(context, CookBookDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", cookBookId);
        return intent;
    }

    /**
     * Passing false hides the ll_bottom bar in initContent; the other factories leave the default
     * of true.
     */
    public static Intent newIntentWithNeed(Context context, String cookBookId, boolean isNeed) {
        Intent intent = new Intent(context, CookBookDetailActivity.class);
        intent.putExtra("isNeed", isNeed);
        intent.putExtra("id", cookBookId);
        return intent;
    }

    /**
     * Shared by the add in initContent and the lookup in onParsed.
     */
    public static final String CIRCLE_LIST_FRAGMENT_TAG = "circleListFragment";

    @Override
    protected void parseSchemeUri(Uri uri) {
        cookBookId = uri.getQueryParameter("id");
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Called from the base class during onCreate, which is why onCreate can style appBar and
        // titleView right after super.onCreate.
        super.initContent(savedInstanceState);
        setContentView(R.layout.cook_book_detail_layout);
        appBar = findViewById(R.id.appbar);
        appBar.setPadding(0, dpToPx(this, 24), 0, 0);
        titleView = findViewById(R.id.common_header_title);
        headerLine = findViewById(R.id.common_line_id);
        scrollView = findViewById(R.id.scroll_view);
        imageView = findViewById(R.id.iv_image);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.ll_up_collect).setOnClickListener(this);
        // Scroll events go through the GestureDetector, so app bar styling updates only on
        // touch-driven scrolls.
        final GestureDetector detector = new GestureDetector(new OnScrollListener(this));
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        if (!getIntent().getBooleanExtra("isNeed", true)) {
            findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        }

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would create a duplicate under the same tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_material, new CircleListFragment(), CIRCLE_LIST_FRAGMENT_TAG).commit();
        }
    }

    @Override
    protected void onRightIconClick(View view) {
        // Reads cookBookName, foodSummary and imageUrl cached by onParsed; a tap before the first
        // load shares with those fields still unset.
        SharePlanFragment.newInstance("减脂菜谱：" + cookBookName, foodSummary, UrlUtil.resolveUrl(String.format(Locale.CHINA, "/cookbook/h5-share.html?id=%s", getCookBookId())), "", imageUrl)
                .show(getSupportFragmentManager(), "");
    }

    @Override
    public void onParsed(Object data, int tag, MultiLoader<?> who) {
        switch (tag) {
            // The result is cast to CookBookDetail and redraws the whole screen, so a repeated
            // load from onResume replaces the earlier content.
            case 123: {
                CookBookDetail cookBookDetail = (CookBookDetail) data;
                if (!TextUtils.isEmpty(cookBookDetail.getDesc())) {
                    findViewById(R.id.tv_title_synopsis).setVisibility(View.VISIBLE);
                    findViewById(R.id.tv_synopsis).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_synopsis)).setText(cookBookDetail.getDesc());
                } else {
                    findViewById(R.id.tv_title_synopsis).setVisibility(View.GONE);
                    findViewById(R.id.tv_synopsis).setVisibility(View.GONE);
                }
                ImageUtil.getInstance().loadImage(cookBookDetail.getImg(), (ImageView) findViewById(R.id.iv_image));
                // The lookup can return null before the fragment transaction from initContent has
                // run, and the nutrition update is then skipped.
                CircleListFragment circleListFragment = ((CircleListFragment) getSupportFragmentManager().findFragmentByTag(CIRCLE_LIST_FRAGMENT_TAG));
                if (circleListFragment != null) {
                    circleListFragment.updateNutrition(buildNutritionList(cookBookDetail), cookBookDetail.getWeight(),
                            cookBookDetail.getCalories().doubleValue());
                }

                setTitleText(cookBookDetail.getName());
                StringBuffer sb = new StringBuffer();
                sb.append("每份重量：");
                sb.append(cookBookDetail.getWeight());
                sb.append(getResources().getString(R.string.g));
                ((TextView) findViewById(R.id.tv_weight)).setText(sb);
                int foodMaxLen = 0;
                // Takes the longest name across both lists: the calorie list's maximum becomes the
                // starting value for the no-calorie list.
                foodMaxLen = maxFoodNameLength(cookBookDetail.getNoCalFoodList(), maxFoodNameLength(cookBookDetail.getFoodList(), foodMaxLen));
                LinearLayout foodLayout = findViewById(R.id.ll_foods);
                // Existing rows are removed first, because each resume reloads the detail and
                // would otherwise append duplicate ingredient and step rows.
                if (foodLayout.getChildCount() > 0) {
                    foodLayout.removeViews(0, foodLayout.getChildCount());
                }

                // Calorie foods are added before no-calorie foods, and both share the same sb as
                // scratch space.
                addFoodViews(cookBookDetail.getFoodList(), sb, foodMaxLen);
                addFoodViews(cookBookDetail.getNoCalFoodList(), sb, foodMaxLen);


                LinearLayout stepLayout = findViewById(R.id.ll_steps);
                if (stepLayout.getChildCount() > 0) {
                    stepLayout.removeViews(0, stepLayout.getChildCount());
                }

                addStepViews(cookBookDetail.getStep());
                setCollected(cookBookDetail.isIfCollect());
                View blurView = findViewById(R.id.blurView);
                View rlLock = findViewById(R.id.rl_lock);
                VipCfg cfg = new VipCfg(getAppManager(), getAppManager().getUserToken());
                int vip = cfg.getVip();
                // The blur view gets this activity as its click listener, so tapping the locked
                // area opens the join guide via the blurView case.
                if ((vip == 0 || vip == 4) && cookBookDetail.isIfVip()) {
                    blurView.setVisibility(View.VISIBLE);
                    blurView.setOnClickListener(this);
                    blurView.setFocusable(true);
                    blurView.setClickable(true);
                    rlLock.setVisibility(View.VISIBLE);
                } else {
                    blurView.setVisibility(View.GONE);
                    rlLock.setVisibility(View.GONE);
                }

                // Sets the tag that the tv_add click checks for null, so the add button only
                // responds after this point.
                findViewById(R.id.tv_add).setTag(R.id.common_data, cookBookDetail.isIfVip());
                imageUrl = cookBookDetail.getImg();
                cookBookName = cookBookDetail.getName();
                uuid = cookBookDetail.getUuid();
                detailId = cookBookDetail.getId();
                weight = cookBookDetail.getWeight();
                // sb is cleared because addFoodViews left the last food's weight text in it.
                sb.delete(0, sb.length());
                List<CookBookFood> noCalFoodList = cookBookDetail.getNoCalFoodList();
                appendFoodNames(cookBookDetail.getFoodList(), sb, false);
                // Only the last item of the no-calorie list ends with "。"; if that list is empty,
                // the summary ends with "，".
                appendFoodNames(noCalFoodList, sb, true);
                foodSummary = sb.toString();
            }
            break;
            case 156:
                setCollected(!collected);
                break;
        }
    }

    /**
     * Converts each macro total to grams per 100 g of the serving, truncated to int. Example:
     * carbs 30 and weight 250 give 30 / (250 / 100.0) = 30 / 2.5 = 12.
     */
    private List<PackNutrition> buildNutritionList(CookBookDetail cookBookDetail) {
        List<PackNutrition> packList = new ArrayList<>();
        String carbohydrates = getResources().getString(R.string.text_carbohydrates);
        double carbPer = cookBookDetail.getCarbPercentage().doubleValue();
        double carbPerHundredGram = cookBookDetail.getCarb().doubleValue() / (cookBookDetail.getWeight() / 100.0);
        PackNutrition packNutritionCarbohydrates = new PackNutrition(carbohydrates, carbPer, (int) carbPerHundredGram, getResources().getString(R.string.common_gram));
        packList.add(packNutritionCarbohydrates);

        String fat = getResources().getString(R.string.text_fat);
        double fatPer = cookBookDetail.getFatPercentage().doubleValue();
        double fatPerHundredGram = cookBookDetail.getFat().doubleValue() / (cookBookDetail.getWeight() / 100.0);
        PackNutrition packNutritionFat = new PackNutrition(fat, fatPer, (int) fatPerHundredGram, getResources().getString(R.string.common_gram));
        packList.add(packNutritionFat);

        String protein = getResources().getString(R.string.text_protein);
        double proteinPer = cookBookDetail.getProteinPercentage().doubleValue();
        double proteinPerHundredGram = cookBookDetail.getProtein().doubleValue() / (cookBookDetail.getWeight() / 100.0);
        PackNutrition packNutritionProtein = new PackNutrition(protein, proteinPer, (int) proteinPerHundredGram, getResources().getString(R.string.common_gram));
        packList.add(packNutritionProtein);
        return packList;
    }

    /**
     * Returns the larger of the given start value and the longest food name length. An empty list
     * returns the start value unchanged.
     */
    private int maxFoodNameLength(List<CookBookFood> foodList, int foodMaxLen) {
        int currentMaxLen = foodMaxLen;
        for (int i = 0; i < foodList.size(); ++i) {
            CookBookFood food = foodList.get(i);
            if (food.getName().length() > currentMaxLen) {
                currentMaxLen = food.getName().length();
            }
        }
        return currentMaxLen;
    }

    /**
     * Appends name, weight and unit for each food, with no separator between them. For A 100 g and
     * B 50 g with ifEnd true, it appends "A100g，B50g。".
     */
    private StringBuffer appendFoodNames(List<CookBookFood> foodList, StringBuffer sb, boolean ifEnd) {

        for (int i = 0; i < foodList.size(); ++i) {
            CookBookFood food = foodList.get(i);
            if (i == foodList.size() - 1 && ifEnd) {
                sb.append(food.getName());
                sb.append(food.getWeight());
                sb.append(food.getUnit());
                sb.append("。");
            } else {
                sb.append(food.getName());
                sb.append(food.getWeight());
                sb.append(food.getUnit());
                sb.append("，");
            }
        }
        return sb;
    }

    /**
     * Rows use a null parent when inflated, so the layout params come from addView rather than
     * from the item layout's root.
     */
    private void addFoodViews(List<CookBookFood> foodList, StringBuffer sb, int foodMaxLen) {
        LinearLayout foodLayout = findViewById(R.id.ll_foods);
        for (CookBookFood food : foodList) {
            View view = LayoutInflater.from(this).inflate(R.layout.cook_book_food_item_layout, null);
            ((TextView) view.findViewById(R.id.tv_name)).setText(food.getName());

            if (food.getGoodsIdType().equals(CookBookFood.GoodsType.WX_MINI.name())) {
                view.findViewById(R.id.image).setOnClickListener(this);
                view.findViewById(R.id.image).setVisibility(View.VISIBLE);
                view.findViewById(R.id.image).setTag(R.id.common_data, food);
            } else if (food.getGoodsIdType().equals(CookBookFood.GoodsType.TAO_BAO.name())) {
                view.findViewById(R.id.tv_go_to_buy).setOnClickListener(this);
                view.findViewById(R.id.tv_go_to_buy).setVisibility(View.VISIBLE);
                view.findViewById(R.id.tv_go_to_buy).setTag(R.id.common_data, food);
            }

            // An empty weight hides the weight view; otherwise sb is reused to build the
            // weight-plus-unit text, e.g. "100" and "g" give "100g".
            if (food.getWeight().equals("")) {
                view.findViewById(R.id.tv_weight).setVisibility(View.GONE);
            } else {
                sb.delete(0, sb.length());
                sb.append(food.getWeight());
                sb.append(food.getUnit());
                ((TextView) view.findViewById(R.id.tv_weight)).setText(sb);
            }
            foodLayout.addView(view);
        }
    }

    /**
     * Reuses the food item layout, hiding the weight and divider so each step shows only its
     * trimmed text.
     */
    private void addStepViews(List<String> stepList) {
        LinearLayout stepLayout = findViewById(R.id.ll_steps);
        for (String step : stepList) {
            View view = LayoutInflater.from(this).inflate(R.layout.cook_book_food_item_layout, null);
            view.findViewById(R.id.tv_weight).setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_name)).setText(step.trim());
            stepLayout.addView(view);
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. Example: 24dp at density 3.0
     * gives 72.5, which becomes 72.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Holds the activity weakly, and every callback reaches the views through the referenced
     * activity.
     */
    private class OnScrollListener extends GestureDetector.SimpleOnGestureListener {

        private final WeakReference<CookBookDetailActivity> contextRef;

        OnScrollListener(CookBookDetailActivity context) {
            super();
            contextRef = new WeakReference<>(context);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            CookBookDetailActivity activity = contextRef.get();
            float imageViewHeight = activity.imageView.getHeight();
            int scrollY = activity.scrollView.getScrollY();

            // Only vertical movement changes the bar; a purely horizontal scroll leaves it as it
            // is.
            if (distanceY != 0) {
                // When the view cannot scroll up, it is at the top, so the transparent white-icon
                // look from onCreate is restored.
                if (!activity.scrollView.canScrollVertically(-1)) {
                    activity.appBar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    activity.setBackIcon(CookBookDetailActivity.this.getResources().getDrawable(R.drawable.icon_back_white));
                    activity.titleView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                    activity.setRightIcon(activity.getResources().getDrawable(R.drawable.ico_share_w_detail_nav));
                    activity.headerLine.setVisibility(View.INVISIBLE);
                } else {
                    // The fade spans the distance until the image bottom reaches the app bar.
                    // Example: image 600 and bar 150 give 450; scrollY 225 gives alpha (225 / 450)
                    // * 255 = 127.
                    float maxDistance = imageViewHeight - activity.appBar.getHeight();
                    if (scrollY < maxDistance) {
                        int alpha = Float.valueOf((scrollY / maxDistance) * 255).intValue();
                        activity.appBar.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                        activity.appBar.getBackground().setAlpha(Math.max(alpha, 0));
                        activity.titleView.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                        activity.setRightIcon(activity.getResources().getDrawable(R.drawable.ico_share_b_detail_nav));
                        activity.headerLine.setVisibility(View.INVISIBLE);
                        activity.setBackIcon(CookBookDetailActivity.this.getResources().getDrawable(R.drawable.back_icon));
                    } else {

                        // Past the fade range only the divider appears; the background keeps the
                        // alpha set by the last event inside the range.
                        activity.headerLine.setVisibility(View.VISIBLE);
                    }
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
