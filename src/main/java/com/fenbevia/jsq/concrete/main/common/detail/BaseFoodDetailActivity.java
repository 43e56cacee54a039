/*
 * Shows the detail of one detected food item: its image, its name with a colour level icon,
 * nutrition circles, materials and an interact fragment supplied by subclasses. initContent reads
 * a DetectParam from the intent, sets up the views and the three tagged fragments, then requests
 * the detail. The response, tag 56, fills the views through bindDetail, updateMaterials and
 * updateCircleList. The user can swap the item through the alternates window or manual search,
 * which requests the detail again. While the detect id is empty, the user can also replace the
 * image by camera or gallery, then crop and upload it, with the working file path kept as a view
 * tag between those steps.
 */
package com.fenbevia.jsq.concrete.main.common.detail;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.DetectItem;
import com.fenbevia.jsq.concrete.base.bean.DetectParam;
import com.fenbevia.jsq.concrete.base.bean.DetectedFoodDetail;
import com.fenbevia.jsq.concrete.base.bean.Material;
import com.fenbevia.jsq.concrete.base.bean.NutritionPercent;
import com.fenbevia.jsq.concrete.base.bean.PackNutrition;
import com.fenbevia.jsq.concrete.base.bean.Unit;
import com.fenbevia.jsq.concrete.base.request.DetectedFoodDetailReq;
import com.fenbevia.jsq.concrete.jsq.detail.AlternateItemsWindow;
import com.fenbevia.jsq.concrete.main.common.detail.vip.InteractFragment;
import com.fenbevia.jsq.concrete.main.common.detail.vip.quant.QuantInteractFragment;
import com.fenbevia.jsq.concrete.main.common.search.SearchFoodFragment;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AliBaiChuanUtil;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.ViewUtil;
import com.fenbevia.jsq.util.WXMiniProgramUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses must supply bindDetail and createInteractFragment, and may override createDetailReq
 * and the two update methods.
 */
public abstract class BaseFoodDetailActivity extends ShareActivity implements OnParseObserver2<Object>, View.OnClickListener,
        BaseUploadFragment.OnBtnClickListener, AlternateItemsWindow.OnClickDetectItemListener, SearchFoodFragment.OnClickSearchItemListener
        , QuantInteractFragment.OnCountUnitChangeListener2 {
    /**
     * These tags link the fragments added in initContent to the lookups in onParsed,
     * updateMaterials and updateCircleList. A lookup that finds nothing is skipped without error.
     */
    public static final String DATA_TAG = "data";
    public static final String INTERACT_TAG = "interact";
    public static final String MATERIAL_TAG = "material";

    private ImageView imageView;
    private TextView nameView;
    private View upImgView;
    private View changeImgView;
    /**
     * Changed in place: refreshDetectItem replaces its item, and both the detail response and the
     * upload response overwrite its crop path.
     */
    private DetectParam detectParam;
    private AlternateItemsWindow alternateItemsWindow;
    /**
     * Holds the last detail response. It stays null until the first response arrives, so
     * onCountUnitUpdated does nothing before then.
     */
    private DetectedFoodDetail detectedFood;

    /**
     * The intent has no target class, so the caller sets the concrete subclass before starting it.
     */
    public static Intent createIntent(DetectParam param) {
        Intent intent = new Intent();
        intent.putExtra("detail", param);
        return intent;
    }

    @Override
    protected void initContent(Bundle bundle) {
        super.initContent(bundle);
        setContentView(R.layout.food_detail_layout);

        // Without a param or an item nothing can be requested, so the screen closes before any
        // view or fragment is set up.
        this.detectParam = (DetectParam) getIntent().getSerializableExtra("detail");
        if (null == detectParam || null == detectParam.getItem()) {
            finish();
            return;
        }
        View changeView = findViewById(R.id.common_change);
        changeView.setOnClickListener(this);
        changeView.setVisibility(detectParam.getAlternateItems() != null && !detectParam.getAlternateItems().isEmpty() ? View.VISIBLE : View.GONE);

        imageView = (ImageView) findViewById(R.id.common_image_view);
        // 图片区域按 5:4 比例显示
        ViewUtil.resizeByRatio(imageView, Graphic.getAvailableWidth(this, 0), 5, 4);
        upImgView = findViewById(R.id.up_img);
        changeImgView = findViewById(R.id.change_img);
        upImgView.setVisibility(View.GONE);
        upImgView.setOnClickListener(this);
        changeImgView.setVisibility(View.GONE);
        changeImgView.setOnClickListener(this);
        String url = TextUtils.isEmpty(detectParam.getCropPath()) ? "" : (detectParam.getCropPath().startsWith("http") ? detectParam.getCropPath() : "file://" + detectParam.getCropPath());
        // This must come after changeImgView is found, because setImagePath sets that view's
        // visibility.
        setImagePath(url);
        nameView = (TextView) findViewById(R.id.name);
        setNameText(detectParam.getItem().getName() != null ? detectParam.getItem().getName() : "");

        // The fragments are registered under tags so that updateMaterials, updateCircleList and
        // onParsed can look them up later. After recreation the restored ones are kept.
        if (getSupportFragmentManager().findFragmentByTag(INTERACT_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_data, new CircleListFragment(), DATA_TAG)
                    .add(R.id.common_interact, createInteractFragment(INTERACT_TAG), INTERACT_TAG)
                    .add(R.id.common_material, new MaterialFragment(), MATERIAL_TAG)
                    .commit();
        }
        findViewById(R.id.tv_go_to_buy).setOnClickListener(this);
        createDetailReq(detectParam).executeTask();
    }

    @Override
    public void onCountUnitUpdated(int count, Unit unit) {
        if (detectedFood != null) {
            // Calories scale from a per-100-gram value. Count 2 with a 150 g unit gives 300 g, and
            // at 80 per 100 g that is 300 / 100 * 80 = 240.
            double weight = count * unit.getWeight();
            double calories = weight / 100 * detectedFood.getsCalories();
            updateMaterials(detectedFood.getMaterialList(), detectedFood.getPercents(), weight, calories);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_change: {
                if (alternateItemsWindow == null)
                    alternateItemsWindow = new AlternateItemsWindow(this, detectParam.getAlternateItems(), this);
                if (!alternateItemsWindow.isShowing())
                    alternateItemsWindow.showWithBackground(nameView, false);
                break;
            }
            case R.id.change_img:
            case R.id.up_img:
                // The image can be replaced only when the param has no detect id.
                if (isDetectIdEmpty()) {
                    new UploadAvatarFragment().show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_go_to_buy: {
                // The tag is set in onParsed only when the detail has a goods id. WX_MINI items
                // open a mini program with the item url; all others open a goods page by goods id
                // and pid.
                DetectedFoodDetail detail = (DetectedFoodDetail) v.getTag(R.id.common_data);
                if (detail != null) {
                    if (detail.getGoodsIdType().equals(DetectedFoodDetail.GoodsType.WX_MINI.name())) {
                        WXMiniProgramUtil.getInstance().launchDefaultMiniProgram(this, detail.getUrl());
                    } else {
                        AliBaiChuanUtil
                                .getInstance()
                                .openDetailPage(this, detail.getGoodsId(), "taobao", detail.getPid(), "", "", "");
                    }

                }
            }

            default:
                break;
        }
    }

    protected boolean isDetectIdEmpty() {
        return TextUtils.isEmpty(getDetectParam().getDetectId());
    }

    /**
     * A null path loads as empty and shows the placeholder drawable. The change-image button shows
     * only when a path exists and the detect id is empty.
     */
    protected void setImagePath(String path) {
        if (imageView != null)
            ImageUtil.getInstance().loadImage(path == null ? "" : path, R.drawable.pic_empty3, imageView);
        changeImgView.setVisibility(isDetectIdEmpty() && !TextUtils.isEmpty(path) ? View.VISIBLE : View.GONE);
    }

    protected void setNameText(String name) {
        if (nameView != null)
            nameView.setText(name == null ? "" : name);
    }

    @Override
    public void onBtnClick(int btnId) {
        try {
            // Button 0 takes a photo and button 2 picks from the gallery; other ids do nothing. A
            // PermissionMissingException from either is shown as a toast instead of propagating.
            switch (btnId) {
                case R.id.btn_id_0: takePhoto(); break;
                case R.id.btn_id_2: pickImage(); break;
            }
        } catch (PermissionMissingException e) {
            showToast(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private void refreshDetectItem(DetectItem selectedItem) {
        // The item is replaced before the request is built, so createDetailReq reads the new
        // item's uuid.
        detectParam.setItem(selectedItem);
        createDetailReq(detectParam).executeTask();
    }

    @Override
    public void onDetectItemClick(DetectItem item) {
        // The search_manually uuid marks the entry that opens manual search instead of loading a
        // food item.
        switch (item.getUuid()) {
            case "search_manually":
                new SearchFoodFragment().show(getSupportFragmentManager(), null);
                break;

            default:
                refreshDetectItem(item);
                break;
        }
    }

    @Override
    public void onSearchItemClick(DetectItem item, List<DetectItem> suCandidates, SearchFoodFragment searchFragment) {
        // The search sheet closes first. Then the chosen item is loaded, and the alternates window
        // closes too if it is open.
        searchFragment.dismiss();
        refreshDetectItem(item);
        if (alternateItemsWindow != null && alternateItemsWindow.isShowing())
            alternateItemsWindow.dismiss();
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});

        String outputPath = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "detect_%d.jpg", System.nanoTime()));
        // The output path is kept as a tag on the image view so that onActivityResult case 100 can
        // find the file the camera wrote.
        imageView.setTag(R.id.avatar, outputPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File avatarFile = new File(outputPath);
        Uri avatarUri = AppUtil.getFileUri(intent, avatarFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
        startActivityForResult(intent, 100);
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickImage() throws PermissionMissingException {
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the image stays unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100: {
                // A missing tag, or an absent or empty file, means there is no photo to crop, so
                // the flow stops here.
                Object avatarPhoto = imageView.getTag(R.id.avatar);
                if (null == avatarPhoto) {
                    return;
                }
                File avatarFile = new File(avatarPhoto.toString());
                if (!avatarFile.exists() || avatarFile.length() < 1) {
                    return;
                }
                String outputPath = AppUtil.getImageCacheDir().concat("detect_crop_" + System.nanoTime());
                // The tag now points at the crop output, which case 1010 uploads. The original
                // photo path is no longer kept.
                imageView.setTag(R.id.avatar, outputPath);
                File outputFile = new File(outputPath);
                AppUtil.cropImage(this, avatarFile, outputFile, 1010);
                break;
            }
            case 101: {
                if (null == data) {
                    return;
                }
                Uri uri = data.getData();
                if (null == uri) {
                    return;
                }
                // The picked content uri is turned into a file path, which must name an existing,
                // non-empty file.
                String imagePath = AppUtil.getPathFromUri(this, uri);
                File imageFile = new File(imagePath);
                if (!imageFile.exists() || imageFile.length() < 1) {
                    return;
                }
                String outputPath = AppUtil.getImageCacheDir().concat("detect_crop_" + System.nanoTime());
                imageView.setTag(R.id.avatar, outputPath);
                File outputFile = new File(outputPath);
                AppUtil.cropImage(this, imageFile, outputFile, 1010);
                break;
            }
            case 1010: {
                // This uploads whatever path the tag holds, or an empty string if the tag is
                // missing.
                String avatarPath = imageView.getTag(R.id.avatar) == null ? "" : imageView.getTag(R.id.avatar).toString();
                // The upload response comes back in onParsed as tag 7.
                new UploadImgReq(avatarPath, this, this, this).executeTask();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onParsed(Object result, int tag, MultiLoader<?> who) {
        // Responses that arrive after the screen has started finishing are dropped, so the views
        // of a closing activity are never touched.
        if (isFinishing())
            return;

        switch (tag) {
            case 56: {
                detectedFood = (DetectedFoodDetail)result;
                // The buy button holds the detail as a tag only when there is a goods id.
                // Otherwise the tag is cleared and the button hidden, so an older detail cannot be
                // opened.
                if (!TextUtils.isEmpty(detectedFood.getGoodsId())) {
                    findViewById(R.id.tv_go_to_buy).setTag(R.id.common_data, detectedFood);
                    findViewById(R.id.tv_go_to_buy).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_go_to_buy).setTag(R.id.common_data, null);
                    findViewById(R.id.tv_go_to_buy).setVisibility(View.GONE);
                }

                setNameText(detectedFood.getName());
                // Levels R, Y and G show red, yellow and green icons. Any other level leaves the
                // current icon in place.
                switch (detectedFood.getLevel()) {
                    case R:
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_red2, 0);
                        break;
                    case Y:
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_yellow2, 0);
                        break;
                    case G:
                        nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_green2, 0);
                        break;
                }
                // A server image replaces the local one and becomes the param's crop path.
                if (detectedFood.getImg() != null && !detectedFood.getImg().isEmpty()) {
                    ImageUtil.getInstance().loadImage(detectedFood.getImg(), R.drawable.pic_food_nor, imageView);
                    detectParam.setCropPath(detectedFood.getImg());
                }
                // The non-VIP screens add their own interact fragment, which has no cookbook entry.
                Fragment found = getSupportFragmentManager().findFragmentByTag(INTERACT_TAG);
                InteractFragment interact = found instanceof InteractFragment ? (InteractFragment) found : null;
                // Without a cookbook id the entry is made invisible but keeps its space. With an
                // id, the id is passed to the fragment as the cookBookId argument.
                if (TextUtils.isEmpty(detectedFood.getCookBookId())) {
                    if (interact != null)
                        interact.setCookBookVisibility(View.INVISIBLE);
                } else {
                    Bundle args = new Bundle();
                    args.putString("cookBookId", detectedFood.getCookBookId());
                    if (interact != null) {
                        interact.setArguments(args);
                        interact.setCookBookVisibility(View.VISIBLE);
                    }
                }
                bindDetail(detectedFood);
                // The count extra, or the detail's default quantity when the extra is absent,
                // fills the weight argument, together with the detail's total calories.
                updateMaterials(detectedFood.getMaterialList(), detectedFood.getPercents(), getIntent().getIntExtra("count", detectedFood.getDefaultQuantity()), detectedFood.getCalories());
                break;
            }
            case 7: {
                // Tag 7 is the upload response. Its url becomes both the crop path and the shown
                // image.
                FileTask fileTask = (FileTask) result;
                detectParam.setCropPath(fileTask.getUrl());
                setImagePath(fileTask.getUrl());
                break;
            }
            default: break;
        }
    }

    /**
     * The item must be non-null here; initContent checks this before the first call.
     */
    protected DetectedFoodDetailReq createDetailReq(DetectParam detectParam) {
        return new DetectedFoodDetailReq(detectParam.getDetectId(), detectParam.getItem().getUuid(), this, this, this);
    }

    /**
     * Called from onParsed after the shared views are filled and before materials and nutrition
     * are updated.
     */
    protected abstract void bindDetail(DetectedFoodDetail result);

    /**
     * Called from initContent only when no interact fragment exists yet. Only an InteractFragment
     * result gets the cookbook handling in onParsed.
     */
    protected abstract Fragment createInteractFragment(String tag);

    /**
     * Does nothing until the material fragment is added, and a null list shows as empty. The
     * weight is truncated to an int for the circle list, so 300.7 becomes 300.
     */
    protected void updateMaterials(List<Material> materials, List<NutritionPercent> percents, double weight, double cal) {
        MaterialFragment fragment = (MaterialFragment)getSupportFragmentManager().findFragmentByTag(MATERIAL_TAG);
        if (fragment != null && fragment.isAdded()) {
            fragment.showMaterials(materials == null ? new ArrayList<Material>(0) : materials);
            fragment.getView().findViewById(R.id.common_data).setVisibility(View.GONE);
            updateCircleList(percents, (int)weight, cal);
        }
    }

    /**
     * Each percent becomes a PackNutrition with its weight truncated to whole grams and the gram
     * string as unit. The list fragment receives them only once it is added.
     */
    protected void updateCircleList(List<NutritionPercent> percents, int weight, double cal) {
        CircleListFragment fragment = (CircleListFragment)getSupportFragmentManager().findFragmentByTag(DATA_TAG);
        if (fragment != null && fragment.isAdded()) {
            List<PackNutrition> nutritions = new ArrayList<>();
            for (NutritionPercent percent : percents) {
                nutritions.add(new PackNutrition(percent.getName(), percent.getPercent(),
                        (int)percent.getWeight(), getResources().getString(R.string.common_gram)));
            }
            fragment.updateNutrition(nutritions, weight, cal);
        }
    }

    /**
     * Returns the shared field itself, so callers see changes made in place and can make their
     * own.
     */
    public DetectParam getDetectParam() {
        return detectParam;
    }
}
