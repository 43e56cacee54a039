/*
 * Shows one meal of one day: a header photo, the total calories, an optional suggestion text and a
 * list of the foods logged for that meal, with a share action in the title bar. initContent reads
 * the date and meal type from the intent and sets up the views and the food adapter. Network
 * replies come back through onParsed and update the photo, the calories and the list. The photo
 * flow goes onBtnClick, then takePhoto or pickFromGallery, then crop, then upload, then saving the
 * image URL for the meal; the pending file path is carried between steps in a view tag. Local
 * broadcasts tell other screens to refresh, and other screens can ask this one to reload or close.
 */
package com.fenbevia.jsq.concrete.main.common.detail.vip.meal;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.adapter.recycle.BaseRecycleAdapter;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.adapter.MealFoodAdapter;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.MealFood;
import com.fenbevia.jsq.concrete.base.bean.MealFoodImage;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.request.DelMealFoodReq;
import com.fenbevia.jsq.concrete.base.request.MealFoodListNewReq;
import com.fenbevia.jsq.concrete.base.request.MealFoodListReq;
import com.fenbevia.jsq.concrete.base.request.UploadMealImageReq;
import com.fenbevia.jsq.concrete.jsq.detail.MealDishFoodDetailActivity;
import com.fenbevia.jsq.concrete.jsq.detect.PrePickListActivity;
import com.fenbevia.jsq.concrete.jsq.pack.MealPackFoodActivity;
import com.fenbevia.jsq.concrete.main.vip.ShareMealActivity;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.ViewUtil;

import java.io.File;
import java.util.Locale;

import org.threeten.bp.LocalDate;

@InitTitle(showBottomLine = false, getRightIcon = R.drawable.ico_share_white)
public class MealDetailActivity2 extends LoadingActivity implements View.OnClickListener, OnParseObserver2<Object>,
        BaseRecycleAdapter.OnRecycleItemClickListener<MealFood>, MealFoodAdapter.OnDeleteMealFoodListener,
        BaseUploadFragment.OnBtnClickListener, NestedScrollView.OnScrollChangeListener {

    /**
     * Broadcast action that makes updateReceiver reload the list; broadcastMealChanged also sends
     * it, so this activity receives its own change notices.
     */
    public static final String UPDATE_MEAL_ACTION = "update_meal";
    /**
     * Broadcast action that makes finishReceiver close this screen.
     */
    public static final String TAG_MEAL_DETAIL_FINISH = "tag_meal_detail_finish";

    private LocalDate date;
    private MealType mealType;

    private MealFoodAdapter mealFoodAdapter;

    private ImageView photoView;
    private TextView caloriesView;
    private TextView suggestView;
    private ImageView uploadImageView;

    private View appBar;
    private View bottomLine;
    private TextView headerTitleView;
    private ImageView backButton;
    private ImageView rightIcon;

    private String photoPath;
    private String caloriesText;
    private String foodSummary;
    /**
     * Placeholder drawable shown while the header photo loads or when it has no URL. initContent
     * replaces it per meal type, and any other type keeps this breakfast image.
     */
    private int placeholderRes = R.drawable.pic_share_breakfast2;

    /**
     * Reloads the food list, then passes the change on so other screens refresh for the same day.
     * The date comes from the adapter's loader, so the loader must be a MealFoodListReq.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skips the work once the screen is closing, or before initContent has built the
            // adapter.
            if (isFinishing() || mealFoodAdapter == null) {
                return;
            }
            mealFoodAdapter.reloadNow();

            LocalDate date = ((MealFoodListReq) mealFoodAdapter.getLoader()).getDate();
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_daily_meal").putExtra("date", date));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change").putExtra("date", date));
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data").putExtra("date", date));
        }
    };

    /**
     * Builds the intent with an empty suggestion, so the suggestion line shows blank.
     */
    public static Intent newIntent(Context context, @NonNull LocalDate date, @NonNull MealType mealType) {
        return newIntentWithSuggest(context, date, mealType, "");
    }

    public static Intent newIntentWithSuggest(Context context, @NonNull LocalDate date, @NonNull MealType mealType, @Nullable String suggest) {
        Intent intent = new Intent(context, MealDetailActivity2.class);
        intent.putExtra("date", date);
        intent.putExtra("type", mealType);
        intent.putExtra("suggest", suggest);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        // Both extras are read as Serializable, so they must be put in by the newIntent methods or
        // under the same keys.
        date = (LocalDate) getIntent().getSerializableExtra("date");
        mealType = (MealType) getIntent().getSerializableExtra("type");

        if (date == null || mealType == null) {
            finish();
            return;
        }
        setContentView(R.layout.meal_detail_layout2);

        appBar = findViewById(R.id.appbar);
        headerTitleView = findViewById(R.id.common_header_title);
        // Padding and margins here are raw pixels, not dp.
        headerTitleView.setPadding(30, 10, 30, 10);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerTitleView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        headerTitleView.setLayoutParams(layoutParams);
        backButton = findViewById(R.id.common_back);
        rightIcon = findViewById(R.id.common_header_right_icon);
        // This constructor copies only the width and height from the current params, so rules and
        // margins from the layout are not carried over. Only the 30 pixel left margin set next
        // applies.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(backButton.getLayoutParams());
        layoutParams2.setMargins(30, 0, 0, 0);
        backButton.setLayoutParams(layoutParams2);

        NestedScrollView scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(this);

        bottomLine = findViewById(R.id.common_line_id);
        bottomLine.setVisibility(View.GONE);

        findViewById(R.id.common_add).setOnClickListener(this);

        photoView = findViewById(R.id.common_image_view);

        int imgWidth = Graphic.getAvailableWidth(this, 0);
        // keep the photo at a 5:4 ratio
        ViewUtil.resizeByRatio(photoView, imgWidth, 5, 4);
        // Chooses the placeholder before any photo URL can arrive, because setPhotoUrl reads
        // placeholderRes.
        switch (mealType) {
            case BREAKFAST:
                placeholderRes = R.drawable.pic_share_breakfast2;
                break;
            case SNACK:
                placeholderRes = R.drawable.pic_share_meal2;
                break;
            case LUNCH:
                placeholderRes = R.drawable.pic_share_lunch2;
                break;
            case DINNER:
                placeholderRes = R.drawable.pic_share_dinner3;
                break;
            default:
                break;
        }

        caloriesView = findViewById(R.id.common_calories);
        suggestView = findViewById(R.id.common_suggest);
        uploadImageView = findViewById(R.id.iv_upload_image);
        uploadImageView.setOnClickListener(this);
        String suggest = getIntent().getStringExtra("suggest");
        suggestView.setText(suggest == null ? "" : suggest);

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The adapter owns the MealFoodListReq loader. This activity is passed as its observer, so
        // list results come back to onParsed.
        mealFoodAdapter = new MealFoodAdapter(this, new MealFoodListReq(date, mealType, this), screenWidth);
        mealFoodAdapter.setOnItemClickListener(this);
        mealFoodAdapter.setOnDeleteMealFoodListener(this);
        recyclerView.setAdapter(mealFoodAdapter);
        mealFoodAdapter.reloadNow();
        appBar.setBackgroundColor(Color.TRANSPARENT);
        // Starts the header in its fully transparent state, with white icons and no bottom line,
        // to match scroll position 0.
        updateHeaderAlpha(0);
        // When the status bar can be tinted it is made transparent, and the app bar gets a top
        // margin of AppUtil.getVisibleTop(this) so it starts below that area.
        if (supportsStatusBarTint()) {
            setStatusBarColor(ContextCompat.getColor(this, android.R.color.transparent));
            FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) appBar.getLayoutParams();
            layoutParams1.setMargins(0, AppUtil.getVisibleTop(this), 0, 0);
            appBar.setLayoutParams(layoutParams1);
        }
    }

    /**
     * Stores the URL for sharing and loads it into the header. A null URL is loaded as an empty
     * string, so the placeholder shows. The upload button shows one icon while there is no photo
     * and another once there is one.
     */
    private void setPhotoUrl(String photoUrl) {
        photoPath = photoUrl;
        if (photoView != null) {
            ImageUtil.getInstance().loadImage(photoUrl == null ? "" : photoUrl, placeholderRes, photoView);
        }
        uploadImageView.setBackgroundResource(TextUtils.isEmpty(photoUrl) ? R.drawable.ico_sc : R.drawable.ico_th);
    }

    @Override
    protected int getDefaultStatusBarColor() {
        return ContextCompat.getColor(this, android.R.color.transparent);
    }

    // light status bar, content laid out behind it
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected int getSystemUiFlags() {
        return View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    }

    /**
     * Sends five local broadcasts. UPDATE_MEAL_ACTION also reaches this activity's own
     * updateReceiver, which reloads the list again and re-sends three of the same date broadcasts.
     */
    protected void broadcastMealChanged() {
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_daily_meal").putExtra("date", date));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("close_detecting"));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent(UPDATE_MEAL_ACTION));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("date_change").putExtra("date", date));
        LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("update_weekly_data").putExtra("date", date));
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickFromGallery() throws PermissionMissingException {
        // If requirePermissions throws, the picker is not started; onBtnClick catches the
        // exception.
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        Intent target = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(target, 101);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // Gives each capture a unique name from System.nanoTime(), for example
        // detect_123456789.jpg in the image cache directory.
        String cacheFilePath = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "detect_%d.jpg",System.nanoTime()));
        // Saves the path in the photo view's tag so onActivityResult can find the file after the
        // camera app returns.
        photoView.setTag(R.id.avatar, cacheFilePath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri pathUri = AppUtil.getFileUri(intent, new File(cacheFilePath));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, pathUri);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, pick or crop ends the flow here, so nothing is uploaded.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                // Camera result: the image was written to the path saved in the tag, not returned
                // in data.
                Object original = photoView.getTag(R.id.avatar);
                if (original == null) {
                    return;
                }
                File originalFile;
                originalFile = new File(original.toString());
                // A missing or empty file stops the flow before cropping.
                if (!originalFile.exists() || originalFile.length() < 1) {
                    return;
                }
                String cropPath = AppUtil.getImageCacheDir().concat("detect_crop_" + System.nanoTime());
                // Replaces the tag with the crop output path before cropping. The crop result
                // (1010) then uploads the cropped file, not the original.
                photoView.setTag(R.id.avatar, cropPath);
                AppUtil.cropImage(this, originalFile, new File(cropPath), 1010);
                break;
            case 101:
                if (data == null) {
                    return;
                }
                Uri uri = data.getData();
                if (uri == null) {
                    return;
                }
                // Gallery result: the content Uri is turned into a file path so it goes through
                // the same checks and crop as a camera photo.
                String imagePath = AppUtil.getPathFromUri(this, uri);
                originalFile = new File(imagePath);
                if (!originalFile.exists() || originalFile.length() < 1) {
                    return;
                }
                String croppedPath = AppUtil.getImageCacheDir().concat("detect_crop_" + System.nanoTime());
                photoView.setTag(R.id.avatar, croppedPath);
                AppUtil.cropImage(this, originalFile, new File(croppedPath), 1010);
                break;
            case 1010:
                // Uploads whatever path the tag holds. A missing tag gives an empty path. The
                // upload reply comes back to onParsed.
                String uploadPath = photoView.getTag(R.id.avatar) == null ? "" : photoView.getTag(R.id.avatar).toString();
                new UploadImgReq(uploadPath, this, this, this).executeTask();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_upload_image:
                // Shows the choice sheet. The chosen button returns through onBtnClick.
                new UploadAvatarFragment().show(getSupportFragmentManager(), null);
                break;
            case R.id.common_add:
                startActivity(PrePickListActivity.createIntent(this, date, mealType));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both receivers are registered before the isFinishing check. This keeps the unregister
        // calls in onDestroy paired, even when initContent has already closed the screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, new IntentFilter(UPDATE_MEAL_ACTION));
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(TAG_MEAL_DETAIL_FINISH));
        // initContent has finished the screen when the date or meal type is missing.
        if (isFinishing()) return;
        // The title is the month and day numbers with 月 and 日, then the meal type name.
        setTitleText(String.format(Locale.CHINA, "%1$d月%2$d日 %3$s", date.getMonthValue(), date.getDayOfMonth(), JSQUtil.getMealTypeName(mealType)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the add or detail screens fetches fresh data.
        // Its result comes back to onParsed.
        new MealFoodListNewReq(date, mealType, this).executeTask();
    }

    /**
     * Switches the header between two looks at fraction 0.85. At exactly 0.85 the icons are
     * already black, but the bottom line stays hidden, since that check is strictly greater.
     */
    private void updateHeaderAlpha(float fraction) {
        bottomLine.setVisibility(fraction > 0.85F ? View.VISIBLE : View.INVISIBLE);
        backButton.setImageResource(fraction < 0.85F ? R.drawable.ico_return_white : R.drawable.ico_return_black);
        rightIcon.setImageResource(fraction < 0.85F ? R.drawable.ico_share_white : R.drawable.ico_share_black);
        headerTitleView.setBackgroundResource(fraction < 0.85F ? R.drawable.bg_corner_white_4 : R.color.colorWhite);
    }

    /**
     * Sends "tag_discovery" and closes the screen. A second request while it is already closing
     * does nothing.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isFinishing()) {
                return;
            }
            LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("tag_discovery"));
            finish();
        }
    };

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // The fade spans the scroll distance from the top until the app bar's bottom reaches the
        // photo's bottom. It is kept at 1 or more to avoid dividing by zero before layout.
        int trigger = Math.abs(photoView.getHeight() - appBar.getHeight());
        if (trigger <= 0) {
            trigger = 1;
        }
        // Example: photo 800 px and app bar 160 px give trigger 640. At scrollY 320 the fraction
        // is 0.5, a half-white bar with white icons. At scrollY 560 it is 0.875, so the icons turn
        // black and the line shows. At 640 or more it stays at 1.
        float fraction = scrollY > trigger ? 1 : (float) scrollY / trigger;
        ArgbEvaluator evaluator = new ArgbEvaluator();
        int color = (int) evaluator.evaluate(fraction, ContextCompat.getColor(this, android.R.color.transparent),
                ContextCompat.getColor(this, android.R.color.white));
        appBar.setBackgroundColor(color);
        // The status bar gets the same blended color, so bar and header fade together.
        setStatusBarColor(color);
        updateHeaderAlpha(fraction);
    }

    @Override
    public void onItemClick(MealFood meal) {
        // Event source tag for the meal type. It is logged here and also passed as the FROM extra
        // to the detail screen.
        String from;
        switch (mealType) {
            case BREAKFAST:
                from = "breakfast_detail";
                break;
            case LUNCH:
                from = "lunch_detail";
                break;
            case DINNER:
                from = "dinner_detail";
                break;
            case SNACK:
                from = "add_meal_detail";
                break;
            default:
                from = "";
                break;
        }
        logEvent(from, "goto_added_food_detail_vip");
        // Package entries open the package screen by uuid. Other entries open the quantitative or
        // the dish detail screen, based on isQuantitative().
        switch (meal.getMealPlanType()) {
            case PACKAGE: {
                startActivity(MealPackFoodActivity.createIntent(this, meal.getUuid()));
                break;
            }
            default: {
                startActivity(meal.isQuantitative() ?
                        MealFoodDetailActivity.createIntent(this, new DetectItem(meal.getFoodName(), meal.getUuid(), ""))
                                .putExtra("FROM", from) :
                        MealDishFoodDetailActivity.createIntent(this, new DetectItem(meal.getFoodName(), meal.getUuid(), ""))
                                .putExtra("FROM", from)
                );
                break;
            }
        }
    }

    @Override
    public void onDeleteMealFood(MealFood meal) {
        // Deletes on the server. The list is not changed here; the reply comes back through
        // onParsed.
        new DelMealFoodReq(meal.getUuid(), this, this, this).executeTask();
    }

    @Override
    public void onParsed(Object result, int code, MultiLoader<?> multiLoader) {
        // Drops replies that arrive after the screen started closing.
        if (isFinishing()) {
            return;
        }
        switch (code) {
            case 7:
                // Code 7 carries an uploaded FileTask. Its URL is shown at once and then saved for
                // this date and meal.
                setPhotoUrl(((FileTask) result).getUrl());
                new UploadMealImageReq(date, mealType, ((FileTask) result).getUrl(), this, this, this).executeTask();
                break;
            case 81:
                // Code 81 reloads the list and tells other screens about the change.
                mealFoodAdapter.reloadNow();
                broadcastMealChanged();
                LocalBroadcastManager.getInstance(getAppManager()).sendBroadcast(new Intent("refresh_min_meal_list"));
                break;
            case 78: {
                // Code 78 takes its totals from the loader, not from result, so the loader must be
                // a MealFoodListReq. For example, 523.46 is shown as "523.5". Locale.CHINA keeps
                // '.' as the decimal separator.
                MealFoodListReq mealFoodListReq = ((MealFoodListReq) multiLoader);
                caloriesText = String.format(Locale.CHINA, "%.1f", mealFoodListReq.getTotalCalories());
                foodSummary = mealFoodListReq.getFoodNames();
                caloriesView.setText(String.format(Locale.CHINA, "%.1f", mealFoodListReq.getTotalCalories()));
                break;
            }
            case 41: {
                // Code 41 carries the stored meal image.
                setPhotoUrl(((MealFoodImage)result).getImage());
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onRightIconClick(View actionView) {
        // Drops the last character of foodSummary. A missing or empty summary is passed as "".
        String summary = TextUtils.isEmpty(foodSummary) ? "" : foodSummary.substring(0, foodSummary.length() - 1);
        // caloriesText and photoPath stay null until their replies arrive, and are passed on as
        // they are.
        startActivity(ShareMealActivity.createIntent(this, date, mealType, caloriesText, summary, photoPath));
    }

    @Override
    public void onBtnClick(int id) {
        // Only the camera and gallery buttons do anything. A missing permission is shown as a
        // toast with the exception's message.
        try {
            switch (id) {
                case R.id.btn_id_0:
                    takePhoto();
                    break;
                case R.id.btn_id_2:
                    pickFromGallery();
                    break;
                default:
                    break;
            }
        } catch (PermissionMissingException e) {
            showToast(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
