/*
 * Shows a cropped food photo with the default items a detection returned, lets the user pick one
 * of them or search for another, then fetches that item's detail and moves on to a detail screen.
 * All inputs arrive as intent extras read in initContent. The item buttons and the search
 * fragment's callback both write the chosen item into the shared detectParam and then start the
 * same detail request. That request reports back through onParsed, which picks the next activity
 * from the detail's flags, closes this one and broadcasts that the capture flow should finish.
 */
package com.fenbevia.jsq.concrete.main.common.detect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectResult;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.JsqDetectParam;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq2;
import com.fenbevia.jsq.concrete.jsq.detail.PostDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantFoodDetailActivity;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;

@InitTitle
public class DefaultResultActivity extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>,
        SearchFoodFragment.OnClickSearchItemListener {

    /**
     * Extra keys shared by newIntent and initContent. The result, date and type extras use literal
     * keys, which must also match between the writing and reading sides.
     */
    private static final String KEY_CROP_PATH = "crop_path";

    private static final String KEY_DETECT_PARAM = "detect_param";

    private static final String KEY_ORIGIN_PATH = "origin_path";

    /**
     * Detection output passed in by the caller; its default items become the tappable buttons.
     */
    private DetectResult detectResult;

    private String cropPath;

    private String originPath;

    /**
     * Parameters that change with each pick. The chosen item, and for search picks the alternate
     * list, are written into this same object before each detail request, so a later pick
     * overwrites an earlier one.
     */
    private DetectParam detectParam;

    /**
     * Every extra is read back by key in initContent or onParsed, so these keys must match
     * those reads. Date and type are only read once the detail has arrived.
     */
    public static Intent newIntent(Context context, DetectParam param, DetectResult result, String cropPath,
                                   String originPath, LocalDate date, MealType type) {

        Intent intent = new Intent(context, DefaultResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra(KEY_CROP_PATH, cropPath);
        intent.putExtra(KEY_ORIGIN_PATH, originPath);
        intent.putExtra(KEY_DETECT_PARAM, param);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_search: {
                new SearchFoodFragment().show(getSupportFragmentManager(), null);
                break;
            }
            case R.id.common_text_view: {
                // The item was stored as a tag under common_data when the button was built; a view
                // without that tag is ignored.
                DetectItem item = (DetectItem) v.getTag(R.id.common_data);
                if (item == null) {
                    return;
                }
                detectParam.setItem(item);
                // The detail arrives later through onParsed; nothing here waits for it.
                new DetectedFoodDetailReq2(detectParam, this, this, this).executeTask();
                break;
            }
        }
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // Extras are read before any check, so a missing one just leaves its field null and is
        // caught below.
        cropPath = getIntent().getStringExtra(KEY_CROP_PATH);
        originPath = getIntent().getStringExtra(KEY_ORIGIN_PATH);
        detectResult = (DetectResult) getIntent().getSerializableExtra("result");
        detectParam = (DetectParam) getIntent().getSerializableExtra(KEY_DETECT_PARAM);

        // On a missing path, result or param, a toast is shown and the method returns before
        // setContentView. The layout is then never set and no click handlers are wired.
        if (TextUtils.isEmpty(cropPath) || TextUtils.isEmpty(originPath)) {
            showToast("图片路径不能为空");
            return;
        }
        if (detectResult == null || detectParam == null) {
            showToast("无检测结果");
            return;
        }
        setContentView(R.layout.default_result_layout);
        ImageView imageView = findViewById(R.id.common_image_view);
        // The image view is sized from the available screen width and the 5 and 4 ratio arguments
        // before loading, so the placeholder already takes the final size.
        ViewUtil.resizeByRatio(imageView, Graphic.getAvailableWidth(this, 0), 5, 4);
        ImageUtil.getInstance().loadImage("file://" + cropPath, R.drawable.place_holder, imageView);
        findViewById(R.id.common_search).setOnClickListener(this);

        TextView hintView = findViewById(R.id.common_hint);
        FlexboxLayout flexLayout = findViewById(R.id.common_flex_box);
        flexLayout.setFlexDirection(FlexDirection.ROW);
        // A null or empty default list only sets the hint text, and the flex box stays empty.
        if (detectResult == null || detectResult.getDefaultItems() == null || detectResult.getDefaultItems()
                .isEmpty()) {
            hintView.setText("暂无识别结果");
        } else {
            for (DetectItem item : detectResult.getDefaultItems()) {
                // Inflated with no parent, so the item root's own layout params are not applied;
                // addView below supplies wrap-content params instead.
                View view = getLayoutInflater().inflate(R.layout.detect_item_layout, null);
                TextView textView = view.findViewById(R.id.common_text_view);
                textView.setText(item.getName());
                textView.setOnClickListener(this);
                textView.setTag(R.id.common_data, item);
                flexLayout.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams
                        .WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onParsed(Object result, int event, MultiLoader<?> loader) {
        // Only event 56 is acted on; any other event passed here is ignored.
        if (event == 56) {
            DetectedFoodDetail detail = (DetectedFoodDetail) result;
            JsqDetectParam jsqParam = new JsqDetectParam(detectParam);
            // Date and type are read only now, straight from the launching intent, and are
            // forwarded unchanged.
            LocalDate date = (LocalDate) getIntent().getSerializableExtra("date");
            MealType type = (MealType) getIntent().getSerializableExtra("type");
            Intent intent = null;

            // Yate dish and quantitative goes to QuantFoodDetailActivity with true; Yate dish and
            // not quantitative goes to PostDishFoodDetailActivity; anything else goes to
            // QuantFoodDetailActivity with false. Every branch assigns intent, so it is never null
            // below.
            if (detail.isYateDish()) {
                if (detail.isQuantitative()) {
                    intent = QuantFoodDetailActivity.buildIntent(this, jsqParam, type, date, true);
                } else {
                    intent = PostDishFoodDetailActivity.createIntent(this, jsqParam, type, date);
                }
            } else {
                intent = QuantFoodDetailActivity.buildIntent(this, jsqParam, type, date, false);
            }
            // If the target activity is already in the task stack, the activities above it are
            // removed and that instance is brought forward.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            // The local broadcast reaches in-process receivers registered for finish_pci_capture,
            // so they can close their screens too.
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("finish_pci_capture"));
        }
    }

    @Override
    public void onSearchItemClick(DetectItem item, List<DetectItem> items, SearchFoodFragment f) {
        // A search pick replaces both the chosen item and the alternate list. The list is copied
        // into a new ArrayList, so later changes to the fragment's list do not reach detectParam.
        detectParam.setItem(item);
        detectParam.setAlternateItems(new ArrayList<>(items));
        new DetectedFoodDetailReq2(detectParam, this, this, this).executeTask();
    }
}
