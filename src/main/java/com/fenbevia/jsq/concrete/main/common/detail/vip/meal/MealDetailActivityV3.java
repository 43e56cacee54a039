/*
 * Shows the detail screen for one meal, chosen by a date and a meal type passed as intent extras.
 * initContent builds the views and requests the meal's foods; onParsed takes the result and fills
 * in the photo, nutrition fragment, food rows and material rows. Adding a photo runs as a chain:
 * the right icon opens an upload chooser, onBtnClick starts the camera or gallery,
 * onActivityResult crops and uploads, and onParsed stores the uploaded URL against the meal. Local
 * broadcasts trigger a refetch or close the screen, and a gesture listener fades the app bar as
 * the content scrolls.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.Material;
import com.fenbevia.jsq.concrete.base.bean.MealFood;
import com.fenbevia.jsq.concrete.base.bean.MealFoodImage;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.concrete.base.request.MealFoodListNewReq;
import com.fenbevia.jsq.concrete.base.request.UploadMealImageReq;
import com.fenbevia.jsq.concrete.jsq.detail.MealDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.jsq.pack.MealPackFoodActivity;
import com.fenbevia.jsq.concrete.main.common.detail.CircleListFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.ShareUtil;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;

/**
 * Request results come back through onParsed, the upload chooser's buttons through onBtnClick, and
 * food-row and add-button clicks through onClick.
 */
@InitTitle
public class MealDetailActivityV3 extends ShareActivity implements OnParseObserver2<Object>,BaseUploadFragment.OnBtnClickListener,View.OnClickListener {

    /**
     * Local broadcast action that makes Receiver refetch this meal's food list and notify other
     * screens of the date.
     */
    public static final String UPDATE_MEAL_ACTION = "update_meal";
    /**
     * Local broadcast action that closeReceiver handles by closing this screen.
     */
    public static final String FINISH_MEAL_DETAIL_ACTION = "tag_meal_detail_finish";
    /**
     * The view fields are null until initContent assigns them, so onCreate may use them only after
     * super.onCreate.
     */
    private TextView titleView;
    private ImageView imageView;
    private NestedScrollView scrollView;
    private View appBar;
    private View lineView;
    private LinearLayout foodsLayout;
    private LinearLayout otherLayout;
    /**
     * Read from the "date" and "type" extras in initContent, then used for the title, both data
     * requests, the share background and the event names.
     */
    private LocalDate date;
    private MealType mealType;
    /**
     * Drawable chosen by meal type in onCreate; used as the placeholder when loading the meal
     * photo and passed to the share fragment.
     */
    private int shareBackgroundRes;
    private MealDetailActivityV3.Receiver receiver;
    /**
     * Ignores the broadcast once the activity is finishing; otherwise it broadcasts
     * "tag_discovery" through the app-manager context and then finishes.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("tag_discovery"));
            finish();
        }
    };
    /**
     * At most one prompt popup is kept; it is dismissed before a new one replaces it, when a photo
     * URL arrives, and in onDestroy.
     */
    private EasyPopup popup;

    /**
     * With an empty or null URL it shows a prompt popup anchored to the photo icon; with a URL it
     * dismisses any prompt. Both paths then load the image (a null URL becomes "") and store the
     * URL in the common_data tag, which onRightTextClick reads when sharing.
     */
    private void setMealImage(String url) {

        if(TextUtils.isEmpty(url)) {
            if (popup != null) {
                popup.dismiss();
            }
            popup = EasyPopup.create()
                    .setContentView(this, R.layout.meal_datail_pop_layout)
                    .setAnimationStyle(R.style.CustomDialogStyle)
                    .setFocusAndOutsideEnable(true)
                    .apply();
            TextView pText = (TextView) popup.findViewById(R.id.text);
            pText.setText("请上传该餐照片");
            popup.showAtAnchorView(appBar.findViewById(R.id.common_header_right_icon),
                    2, 0,
                    -120, 0);
        }
        else if(popup != null){
            popup.dismiss();
        }


        // The loader shows shareBackgroundRes while the photo loads, or keeps it when the URL is
        // empty.
        ImageUtil.getInstance().loadImage(url == null ? "" : url, shareBackgroundRes, imageView);
        imageView.setTag(R.id.common_data, url);
    }

    /**
     * Request code 101 matches the annotation and case 101 in onActivityResult; a
     * PermissionMissingException from this method is caught in onBtnClick and shown as a toast.
     */
    @PermissionAnnotation(requestCode = 101)
    public void pickFromGallery() throws PermissionMissingException {
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }


    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // nanoTime makes each capture file name unique, and the path is stored in the avatar tag
        // before launching so case 100 can find the photo afterwards.
        String cameraPhotoPath = AppUtil.getImageCacheDir()
                .concat(String.format(Locale.CHINA, "detect_%d.jpg", System.nanoTime()));
        imageView.setTag(R.id.avatar, cameraPhotoPath);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, AppUtil.getFileUri(camera, new File(cameraPhotoPath)));
        startActivityForResult(camera, 100);
    }

    /**
     * Puts the drawable at the end of the header's right text view and clears its start, top and
     * bottom drawables.
     */
    protected void setShareIcon(int icon) {
        TextView shareView = findViewById(R.id.common_header_right_text);
        Drawable drawable = getResources().getDrawable(icon);

        shareView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            //拍照取回的图片
            case 100: {
                Object tag = imageView.getTag(R.id.avatar);
                if (tag == null)
                    return;
                File file = new File(tag.toString());
                // A missing or empty capture file ends the flow without cropping.
                if (!file.exists() || file.length() < 1)
                    return;
                String srcImgPath = AppUtil.getImageCacheDir()
                        .concat("detect_crop_" + System.nanoTime());

                // The avatar tag is overwritten with the crop target, so case 1010 uploads the
                // cropped file, not the original.
                imageView.setTag(R.id.avatar, srcImgPath);
                File srcImgFile = new File(srcImgPath);
                AppUtil.cropImage(this, file, srcImgFile, 1010);
                break;
            }

            //从图库取回的图片,并获取图片File
            case 101: {
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri != null) {
                    // The gallery URI is turned into a file path so it can go through the same
                    // crop step as a camera photo.
                    String path = AppUtil.getPathFromUri(this, uri);
                    File file = new File(path);
                    if (!file.exists() || file.length() < 1)
                        return;
                    String srcImgPath = AppUtil.getImageCacheDir()
                            .concat("detect_crop_" + System.nanoTime());

                    imageView.setTag(R.id.avatar, srcImgPath);
                    File srcImgFile = new File(srcImgPath);
                    AppUtil.cropImage(this, file, srcImgFile, 1010);
                }
                break;
            }

            case 1010: {

                    // When no path was stored, an empty path is passed to the upload.
                    String path = imageView.getTag(R.id.avatar) == null ? "" : imageView.getTag(R.id.avatar).toString();
                    new UploadImgReq(path, null, this, null)
                            .executeTask();

                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Food rows carry their MealFood in the common_data tag, which fillFoodList sets.
        switch (v.getId()) {
            case R.id.rl_food:
                MealFood mealFood = (MealFood) v.getTag(R.id.common_data);
                String subFrom = "";
                // Maps the meal type to an event label; a type not listed leaves subFrom empty.
                switch (mealType) {
                    case DINNER:
                        subFrom = "dinner_detail";
                        break;
                    case LUNCH:
                        subFrom = "lunch_detail";
                        break;
                    case SNACK:
                        subFrom = "add_meal_detail";
                        break;
                    case BREAKFAST:
                        subFrom = "breakfast_detail";
                        break;
                }

                logEvent(subFrom, "goto_added_food_detail_vip");
                // Package foods open the pack screen by uuid alone. Every other food opens either
                // the quantitative or the dish detail screen and also gets the FROM extra.
                switch (mealFood.getMealPlanType()) {
                    case PACKAGE:
                        startActivity(MealPackFoodActivity.createIntent(this, mealFood.getUuid()));
                        break;
                    default:
                        Intent intent;
                        if (mealFood.isQuantitative()) {
                            intent = MealFoodDetailActivity.createIntent(MealDetailActivityV3.this, new DetectItem(mealFood.getFoodName(), mealFood.getUuid(), ""));
                        } else {
                            intent = MealDishFoodDetailActivity.createIntent(MealDetailActivityV3.this, new DetectItem(mealFood.getFoodName(), mealFood.getUuid(), ""));
                        }
                        intent.putExtra("FROM", subFrom);
                        startActivity(intent);
                }
                break;
            case R.id.common_add:
                // Opens the food picker for this same date and meal type, with "isNeed" set to
                // false.
                startActivity(PrePickListActivity.createIntent(this, date, mealType).putExtra("isNeed", false));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is set on the window before super.onCreate, so it is in
        // place before initContent sets the content view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        // super.onCreate must run before the lines below. They use date, mealType, appBar,
        // titleView and lineView, which initContent assigns.
        super.onCreate(savedInstanceState);
        // The receiver holds the activity only through a weak reference, so registering it does
        // not keep the activity alive.
        receiver = new MealDetailActivityV3.Receiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(UPDATE_MEAL_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter(FINISH_MEAL_DETAIL_ACTION));
        // Transparent status bar; setStatusBarColor applies getSystemUiFlags, the light status bar flag.
        setStatusBarColor(getResources().getColor(R.color.transparent));
        // Title text is month, day and meal type name, built from the date and meal type that
        // initContent read.
        setTitleText(String.format(Locale.CHINA, "%1$d月%2$d日 %3$s", date.getMonthValue(), date.getDayOfMonth(), JSQUtil.getMealTypeName(mealType)));
        appBar.setBackgroundColor(getResources().getColor(R.color.transparent));
        setBackIcon(getResources().getDrawable(R.drawable.icon_back_white));
        titleView.setTextColor(getResources().getColor(R.color.colorWhite));
        setRightIcon(getResources().getDrawable(R.drawable.ico_photo_w_detail_nav));
        setShareIcon(R.drawable.ico_share_w_detail_nav);
        lineView.setVisibility(View.INVISIBLE);

        // The default branch covers BREAKFAST and any meal type not listed.
        switch (mealType) {
            default:
                shareBackgroundRes = R.drawable.pic_share_breakfast2;
                break;
            case LUNCH:
                shareBackgroundRes = R.drawable.pic_share_lunch2;
                break;
            case DINNER:
                shareBackgroundRes = R.drawable.pic_share_dinner3;
                break;
            case SNACK:
                shareBackgroundRes = R.drawable.pic_share_meal2;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (popup != null) {
            popup.dismiss();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }


    /**
     * The "date" and "type" extras are read back as Serializable in initContent.
     */
    public static Intent createIntent(Context context, @NonNull LocalDate date, @NonNull MealType mealType) {
        Intent intent = new Intent(context, MealDetailActivityV3.class);
        intent.putExtra("date", date);
        intent.putExtra("type", mealType);
        return intent;
    }

    @Override
    protected void onRightTextClick(View shareView) {
        ShareMealDetailFragment f = ShareMealDetailFragment.newInstance(imageView.getTag(R.id.common_data) != null ? (String) imageView.getTag(R.id.common_data) : "", shareBackgroundRes, ShareUtil.captureView(findViewById(R.id.common_material)), ShareUtil.captureView(findViewById(R.id.ll_foods)), ((TextView) findViewById(R.id.common_header_title)).getText().toString());
        f.show(getSupportFragmentManager(), null);
    }

    /**
     * On each UPDATE_MEAL_ACTION broadcast it requests the food list again with this activity as
     * observer, so the result comes back through onParsed.
     */
    private class Receiver extends BroadcastReceiver {

        private WeakReference<MealDetailActivityV3> activityRef;

        Receiver(MealDetailActivityV3 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MealDetailActivityV3 activity = activityRef.get();

            MealFoodListNewReq foodListReq = new MealFoodListNewReq(activity.date, activity.mealType, activity);
            foodListReq.executeTask();
            // Three broadcasts carry this meal's date so other screens refresh; the first is sent
            // through the receiving context and the other two through the app-manager context.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_daily_meal")
                    .putExtra("date", activity.date));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change")
                    .putExtra("date", activity.date));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data")
                    .putExtra("date", activity.date));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Runs from within super.onCreate, so the extras and views are ready before the rest of
        // onCreate uses them.
        super.initContent(savedInstanceState);
        date = (LocalDate) getIntent().getSerializableExtra("date");
        mealType = (MealType) getIntent().getSerializableExtra("type");
        setContentView(R.layout.meal_detail_layout_v3);
        imageView = findViewById(R.id.iv_pic);
        appBar = findViewById(R.id.appbar);
        titleView = findViewById(R.id.common_header_title);
        lineView = findViewById(R.id.common_line_id);
        scrollView = findViewById(R.id.scroll_view);
        findViewById(R.id.common_add).setOnClickListener(this);
        foodsLayout = findViewById(R.id.ll_foods);
        otherLayout = findViewById(R.id.ll_other);
        // Lets the app bar take the status bar inset, because onCreate made the status bar
        // translucent.
        appBar.setFitsSystemWindows(true);
        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Moves the photo icon to sit just before the share text in the header.
        addParams.addRule(RelativeLayout.START_OF, R.id.common_header_right_text);
        findViewById(R.id.common_header_right_icon).setLayoutParams(addParams);

        // These padding values are raw pixels, not dp.
        findViewById(R.id.common_header_right_icon).setPadding(15, 0, 0, 0);
        findViewById(R.id.common_header_right_text).setPadding(10, 15, 20, 15);
        // On recreation the fragment manager restores the fragment under the same tag, so it is
        // added only on a fresh start; onParsed looks it up by that tag.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.common_material, new CircleListFragment(), "circleListFragment")
                    .commit();
        }
        // The detector receives every touch on the scroll view. onTouch returns the detector's
        // result, so touches the detector does not consume still reach the scroll view.
        GestureDetector detector = new GestureDetector(new MealDetailActivityV3.OnScrollListener(this));
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }

        });


        // First fetch of the meal's foods; its result arrives in onParsed, case 41.
        MealFoodListNewReq foodListReq = new MealFoodListNewReq(date, mealType, this);
        foodListReq.executeTask();

    }

    /**
     * Updates the app bar's colour, icons and divider from the scroll position on each scroll
     * gesture.
     */
    private class OnScrollListener extends GestureDetector.SimpleOnGestureListener {

        private WeakReference<MealDetailActivityV3> activityRef;

        OnScrollListener(MealDetailActivityV3 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            MealDetailActivityV3 activity = activityRef.get();
            // alphaBar is the scroll distance over which the bar fades in: the photo's height
            // minus the bar's height.
            float alphaBar = activity.imageView.getHeight() - activity.appBar.getHeight();
            int scrollY = activity.scrollView.getScrollY();
            // Gestures with no vertical movement leave the bar unchanged.
            if (distanceY != 0) {
                // At the very top the bar is transparent with white icons.
                if (!activity.scrollView.canScrollVertically(-1)) {
                    activity.appBar.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
                    activity.setBackIcon(getResources().getDrawable(R.drawable.icon_back_white));
                    activity.titleView.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                    activity.setRightIcon(activity.getResources().getDrawable(R.drawable.ico_photo_w_detail_nav));
                    activity.setShareIcon(R.drawable.ico_share_w_detail_nav);
                    activity.lineView.setVisibility(View.INVISIBLE);
                } else if (scrollY < alphaBar) {
                    // Opacity rises with the scroll position. With a 600 px photo and a 150 px
                    // bar, alphaBar is 450, so scrollY 225 gives 225 / 450 × 255 = 127.5,
                    // truncated to 127; Math.max below keeps the value from going negative.
                    int alphaNum = Float.valueOf(scrollY / alphaBar * 255).intValue();
                    activity.appBar.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
                    activity.appBar.getBackground().setAlpha(Math.max(alphaNum, 0));
                    activity.titleView.setTextColor(activity.getResources().getColor(R.color.colorBlack));
                    activity.setRightIcon(activity.getResources().getDrawable(R.drawable.ico_photo_etail_nav));
                    activity.setShareIcon(R.drawable.ico_share_b_detail_nav);
                    activity.lineView.setVisibility(View.INVISIBLE);
                    activity.setBackIcon(getResources().getDrawable(R.drawable.back_icon));
                } else {
                    // Past the fade distance only the divider is shown; the bar keeps the look
                    // from the last faded update.
                    activity.lineView.setVisibility(View.VISIBLE);
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public void onBtnClick(int what) {
        switch (what) {
            case R.id.btn_id_0:
                try {
                    takePhoto();
                }catch (PermissionMissingException e){
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            case R.id.btn_id_2:
                try {
                    pickFromGallery();
                }catch (PermissionMissingException e){
                    showToast(e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Makes one PackNutrition per Material, in list order, copying name, percentage, amount and
     * unit; an empty input gives an empty list.
     */
    private List<PackNutrition> toPackNutrition(ArrayList<Material> packMaterials) {
        List<PackNutrition> packNutritionList = new ArrayList<>();
        for(Material mat : packMaterials) {
            packNutritionList.add(new PackNutrition(mat.getName(), mat.getPercentage(), mat.getNum(), mat.getUnit()));
        }
        return packNutritionList;
    }

    @Override
    protected void onRightIconClick(View v){
        UploadAvatarFragment uploadAvatarFragment = new UploadAvatarFragment();
        uploadAvatarFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onParsed(Object data, int reqCode, MultiLoader<?> loader) {
        switch (reqCode) {
            case 7: {
                FileTask fileTask = (FileTask) data;
                setMealImage(fileTask.getUrl());
                new UploadMealImageReq(date, mealType, fileTask.getUrl(), this,this,this).executeTask();
                break;
            }
            case 41: {
                // Request code 41 delivers the meal data, which refreshes the photo, the
                // fragment's nutrition (passed with 100), the food rows and the material rows. If
                // the fragment is not found, only the nutrition update is skipped.
                MealFoodImage foodImage = (MealFoodImage) data;
                setMealImage(foodImage.getImage());
                CircleListFragment listFragment = (CircleListFragment) getSupportFragmentManager().findFragmentByTag("circleListFragment");
                if (listFragment != null) {
                    listFragment.updateNutrition(toPackNutrition(foodImage.getPackMaterials()), 100, foodImage.getCalories());
                }
                fillFoodList(foodImage.getMealFoodList());
                fillOtherList(foodImage.getMaterials());
                break;
            }

        }
    }

    /**
     * Clears all existing rows before adding one row per food, so repeated results replace the
     * list rather than extend it.
     */
    private void fillFoodList(List<MealFood> mealFoods) {
        if (foodsLayout.getChildCount() > 0) {
            foodsLayout.removeViews(0, foodsLayout.getChildCount());
        }
        for (MealFood mealFood : mealFoods) {
            View view = LayoutInflater.from(this).inflate(R.layout.meal_detail_food_item_layout, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText(mealFood.getFoodName());

            TextView weightView = view.findViewById(R.id.tv_weight);
            // Weight shows one decimal plus "g", e.g. 125 becomes "125.0g"; calories use the same
            // one-decimal format.
            weightView.setText(String.format(Locale.CHINA, "%.1f%s", mealFood.getTotalWeight(), "g"));
            TextView calView = view.findViewById(R.id.tv_calories);
            calView.setText(String.format(Locale.CHINA, "%.1f%s", mealFood.getTotalCalories(), "千卡"));
            // The divider is hidden only when there is exactly one food; with more foods, every
            // row keeps its divider, including the last.
            if (mealFoods.size() == 1) {
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }
            view.setOnClickListener(this);
            // The MealFood tag is what onClick reads to open the food's detail screen.
            view.setTag(R.id.common_data, mealFood);
            foodsLayout.addView(view);
        }


    }

    private void fillOtherList(ArrayList<Material> materials) {
        // The first two children are fixed header views
        if (otherLayout.getChildCount() > 2) {
            // Removes only the rows after the first two children, so refills replace earlier
            // material rows.
            otherLayout.removeViews(2, otherLayout.getChildCount() - 2);
        }
        for (Material material : materials) {
            View view = LayoutInflater.from(this).inflate(R.layout.meal_detail_other_item_layout, null);
            TextView nameView = view.findViewById(R.id.tv_name);
            nameView.setText(material.getName());

            TextView weightView = view.findViewById(R.id.tv_weight);
            // Amounts show two decimals followed by the material's own unit, e.g. 3.5 with "g"
            // becomes "3.50g"; these rows have no click listener.
            weightView.setText(String.format(Locale.CHINA, "%.2f%s", material.getNum(), material.getUnit()));
            otherLayout.addView(view);
        }
    }

}
