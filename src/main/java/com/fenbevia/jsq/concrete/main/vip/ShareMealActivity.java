/*
 * Shows a meal share card, with a date and meal header, calories, meal text and a square picture,
 * and leads the user either to add a photo or to share. Without a photo, the main button opens a
 * picker. The camera or gallery image is then cropped, uploaded, recorded against the date and
 * meal type, and downloaded to a local file whose path travels in a ShareBundle2 to the share and
 * download preview screens. The mealImageView tag under R.id.avatar carries the pending file path
 * across the camera, crop and upload steps. A local broadcast on FINISH_ACTION closes the screen.
 */
package com.fenbevia.jsq.concrete.main.vip;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.bean.FileTask;
import com.fenbevia.jsq.concrete.base.bean.MealType;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle2;
import com.fenbevia.jsq.concrete.base.request.UploadMealImageReq;
import com.fenbevia.jsq.concrete.main.common.share.DownloadPreviewActivity2;
import com.fenbevia.jsq.concrete.main.common.share.SharePreViewActivity2;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseUploadFragment;
import com.fenbevia.jsq.fragment.UploadAvatarFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.listener.OnFileDownloadListener;
import com.fenbevia.jsq.request.BaseDownloadRequest;
import com.fenbevia.jsq.request.BaseFileUploadReq;
import com.fenbevia.jsq.request.MultiFileDownloader;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.request.UploadImgReq;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.DensityUtil;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.UrlUtil;
import com.fenbevia.jsq.widget.roundedimageview.HalfRoundImageView;

import java.io.File;
import java.util.Locale;

import org.threeten.bp.LocalDate;

@InitTitle(getTitle = R.string.share)
public class ShareMealActivity extends LoadingActivity implements View.OnClickListener, BaseUploadFragment.OnBtnClickListener, OnParseObserver2<Object>, ShareMealFragment.onWechatClickListener,ShareMealFragment.onDownLoadClickListener {
    /**
     * Action of the local broadcast that makes finishReceiver finish this activity; the receiver
     * is registered in initContent and removed in onDestroy.
     */
    public static final String FINISH_ACTION = "tag_share_meal_finish";

    private HalfRoundImageView mealImageView;
    private TextView loadImageButton;
    private TextView defaultImageButton;
    private TextView dateView;
    private TextView kcalView;
    private TextView mealView;
    private LocalDate date;
    private MealType mealType;
    private String caloric, all, imagePath;
    /**
     * Decides whether the main button shares or asks for a photo; it is set from the incoming path
     * and again after an upload.
     */
    private boolean hasImage = false;
    /**
     * Local copy of the current image, built by downloadShareImage; it stays empty while there is
     * no image path and is passed as it is inside every ShareBundle2.
     */
    private String downloadPath = "";

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the activity is already finishing is ignored, so
            // finish is not repeated.
            if (isFinishing()) {
                return;
            }
            finish();
        }
    };

    private void loadIntentData() {
        String title = getIntent().getStringExtra("title");
        date = (LocalDate) getIntent().getSerializableExtra("date");
        mealType = (MealType) getIntent().getSerializableExtra("type");
        caloric = getIntent().getStringExtra("caloric");
        all = getIntent().getStringExtra("all");
        imagePath = getIntent().getStringExtra("path");
        // Date, meal type and calories are required; if any of them is missing, the screen closes.
        if (date == null || mealType == null || caloric == null) {
            finish();
            return;
        }

        // A given path loads that image, with the breakfast picture as placeholder; otherwise a
        // stock picture for the meal type is set as the view's background.
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
            hasImage = true;
            ImageUtil.getInstance().loadImage(imagePath, R.drawable.pic_share_breakfast2, mealImageView);
        } else {
            hasImage = false;
            switch (mealType) {
                case BREAKFAST:
                    mealImageView.setBackgroundResource(R.drawable.pic_share_breakfast2);
                    break;
                case LUNCH:
                    mealImageView.setBackgroundResource(R.drawable.pic_share_lunch2);
                    break;
                case DINNER:
                    mealImageView.setBackgroundResource(R.drawable.pic_share_dinner3);
                    break;
                case SNACK:
                    mealImageView.setBackgroundResource(R.drawable.pic_share_meal2);
                    break;
            }
        }
        // A title replaces the date in the header; without a title, the header is month and day,
        // e.g. 3月5日 for March 5, followed by the meal type name.
        if (!TextUtils.isEmpty(title)) {
            dateView.setText(String.format(Locale.CHINA, "%s %s", title, JSQUtil.getMealTypeName(mealType)));
        } else {
            dateView.setText(String.format(Locale.CHINA, "%1$d月%2$d日 %3$s", date.getMonthValue(), date.getDayOfMonth(), JSQUtil.getMealTypeName(mealType)));
        }
        kcalView.setText(caloric);
        mealView.setText(all);
    }

    private void downloadShareImage() {
        if (imagePath == null || imagePath.equals("")) {
            return;
        }

        // The file name is built from the MD5 of the image path, so the same path always maps to
        // the same local file in the download directory.
        downloadPath = AppUtil.getDownloadDir().concat("share_download_").concat(MD5.encode(imagePath));
        downloadFile(imagePath, downloadPath, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Builds an intent without a title, so the header shows the date; the path may be null or
     * empty to start without a photo.
     */
    public static Intent createIntent(Context context, LocalDate date, MealType type, String caloric, String all, String path) {
        Intent intent = new Intent(context, ShareMealActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        intent.putExtra("caloric", caloric);
        intent.putExtra("all", all);
        intent.putExtra("path", path);
        return intent;
    }

    /**
     * Called with the uploaded image URL. It starts the download of the local share copy, switches
     * the buttons to share mode and shows the image, using an empty string when path is null.
     */
    private void setImagePath(String path) {
        this.imagePath = path;
        downloadShareImage();
        hasImage = true;
        updateShareState(hasImage);
        if (mealImageView != null) {
            if (path == null) {
                path = "";
            }
            ImageUtil.getInstance().loadImage(path, R.drawable.pic_share_breakfast2, mealImageView);
        }
    }

    @PermissionAnnotation(requestCode = 101)
    public void pickImageFromGallery() throws PermissionMissingException {
        // If requirePermissions throws PermissionMissingException, the picker is not started and
        // onBtnClick shows the exception's message.
        requirePermissions(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 101);
    }

    @PermissionAnnotation(requestCode = 100)
    public void takePhoto() throws PermissionMissingException {
        requirePermissions(100, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // The nanoTime suffix gives each capture its own file in the image cache; the path goes on
        // the view tag because onActivityResult needs it back after the camera writes there.
        String path = AppUtil.getImageCacheDir().concat(String.format(Locale.CHINA, "detect_%d.jpg", System.nanoTime()));
        mealImageView.setTag(R.id.avatar, path);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = AppUtil.getFileUri(intent, new File(path));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onBtnClick(int id) {
        try {
            switch (id) {
                case R.id.btn_id_0: {
                    takePhoto();
                    break;
                }
                case R.id.btn_id_2: {
                    pickImageFromGallery();
                    break;
                }
            }
        } catch (PermissionMissingException e) {
            showToast(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * With an image, the main button reads share and the default-image button is hidden; without
     * one, it asks for a meal photo and the default button stays visible for sharing the stock
     * picture.
     */
    public void updateShareState(boolean hasImage) {
        if (hasImage) {
            loadImageButton.setText(getResources().getString(R.string.share));
            defaultImageButton.setVisibility(View.GONE);
        } else {
            loadImageButton.setText(getResources().getString(R.string.upload_meal));
            defaultImageButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onDownload() {
        ShareBundle2 shareBundle;
        shareBundle = new ShareBundle2(downloadPath, all, caloric, dateView.getText().toString(), mealType);
        logOpCode("download_pictuers_success");
        startActivity(DownloadPreviewActivity2.createIntent(this, shareBundle));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped, which leaves the tag and the image unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100: {
                // For a camera result, the photo path saved in takePhoto must exist and be
                // non-empty; a fresh crop target then replaces it on the tag, and the crop result
                // comes back under request 1010.
                Object tag = mealImageView.getTag(R.id.avatar);
                if (tag == null) {
                    break;
                }
                File file = new File(tag.toString());
                if (!file.exists() || file.length() < 1L) {
                    break;
                }
                String path = AppUtil.getImageCacheDir().concat("detect_crop_" + System.nanoTime());
                mealImageView.setTag(R.id.avatar, path);
                AppUtil.cropImage(this, file, new File(path), 1010);
                break;
            }
            case 101: {
                if (data == null) {
                    break;
                }
                // For a gallery result, the content URI is turned into a file path, checked like
                // the camera file, and sent to the same crop step.
                Uri uri = data.getData();
                if (uri == null) {
                    break;
                }
                String localImagePath = AppUtil.getPathFromUri(this, uri);
                File file = new File(localImagePath);
                if (!file.exists() || file.length() < 1L) {
                    break;
                }
                String path = AppUtil.getImageCacheDir().concat("detect_crop_" + System.nanoTime());
                mealImageView.setTag(R.id.avatar, path);
                AppUtil.cropImage(this, file, new File(path), 1010);
                break;
            }
            case 1010: {

                // For a crop result, the cropped file at the path stored on the tag is uploaded;
                // this activity is passed to UploadImgReq as its observer, and the result comes
                // back through onParsed.
                String path = mealImageView.getTag(R.id.avatar) == null ? "" : mealImageView.getTag(R.id.avatar).toString();
                new UploadImgReq(path, this, this, this).executeTask();
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_load_image:
                // Once an image exists, the main button opens the share dialog; before that, it
                // opens the photo picker, whose choice returns through onBtnClick.
                if (hasImage) {
                    enqueueDialog(ShareMealFragment.newInstance(new ShareBundle2(downloadPath, all, caloric, dateView.getText().toString(), mealType)));
                } else {
                    new UploadAvatarFragment().show(getSupportFragmentManager(), null);
                }
                break;
            case R.id.tv_default_image:
                // Shares the stock picture: the dialog opens without an uploaded image, and
                // downloadPath is empty.
                enqueueDialog(ShareMealFragment.newInstance(new ShareBundle2(downloadPath, all, caloric, dateView.getText().toString(), mealType)));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }


    @Override
    public void onShare(int id) {
        ShareBundle2 shareBundle;
        shareBundle = new ShareBundle2(downloadPath, all, caloric, dateView.getText().toString(), mealType);

        // Id 16 is logged as a friends share and any other id as a moments share; the id itself is
        // passed on to the preview screen.
        if (id == 16) {
            logOpCode("wechat_friends_share");
        } else {
            logOpCode("wechat_moments_share");
        }
        startActivity(SharePreViewActivity2.newIntent(this, id, shareBundle));
    }

    public static Intent createIntentWithTitle(Context context, LocalDate date, String title, MealType type, String caloric, String all, String path) {
        Intent intent = new Intent(context, ShareMealActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        intent.putExtra("caloric", caloric);
        intent.putExtra("all", all);
        intent.putExtra("path", path);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.share_meal_layout);
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver, new IntentFilter(FINISH_ACTION));
        int width = getWindowManager().getDefaultDisplay().getWidth();
        defaultImageButton = (TextView) findViewById(R.id.tv_default_image);
        loadImageButton = (TextView) findViewById(R.id.tv_load_image);
        dateView = (TextView) findViewById(R.id.tv_date);
        kcalView = (TextView) findViewById(R.id.tv_kcal);
        mealView = (TextView) findViewById(R.id.tv_meal);
        mealImageView = (HalfRoundImageView) findViewById(R.id.rl_image);
        // Has to follow the view lookups above, because loadIntentData writes the header and
        // picture into these views.
        loadIntentData();
        updateShareState(hasImage);
        loadImageButton.setOnClickListener(this);
        defaultImageButton.setOnClickListener(this);

        // 图片宽高设为屏幕宽度减去 30dp
        ViewGroup.LayoutParams lp = mealImageView.getLayoutParams();
        // The screen width is converted to dp, reduced by 30 and converted back; at density 3, for
        // example, 1080 px gives 360 dp, then 330 dp, then a 990 px square.
        int imageSize = DensityUtil.dpToPx(this, DensityUtil.pxToDp(this, width) - 30);
        lp.width = imageSize;
        lp.height = imageSize;

        mealImageView.setLayoutParams(lp);
        // Both buttons share this one params object, so each button is as wide as the image.
        LinearLayout.LayoutParams buttonLm = (LinearLayout.LayoutParams) defaultImageButton.getLayoutParams();
        buttonLm.width = imageSize;
        defaultImageButton.setLayoutParams(buttonLm);
        loadImageButton.setLayoutParams(buttonLm);
        // Starts the local copy of an image given in the intent, and does nothing when no path was
        // passed.
        downloadShareImage();

    }

    @Override
    public void onParsed(Object data, int code, MultiLoader<?> loader) {
        // Results that arrive after the activity has begun finishing are ignored, so no views are
        // touched.
        if (isFinishing()) {
            return;
        }

        // Only the image upload result is handled: its FileTask URL becomes the shown image and is
        // then recorded for this date and meal type by UploadMealImageReq.
        if (code == BaseFileUploadReq.TYPE_UPLOAD) {
            FileTask fileTask = (FileTask) data;

            setImagePath(fileTask.getUrl());
            new UploadMealImageReq(date, mealType, fileTask.getUrl(), this, this, this).executeTask();
        }
    }


    private void downloadFile(String url, String savePath, final Runnable runnable) {
        // A null URL is downloaded as an empty string; any other URL is resolved through UrlUtil
        // first.
        url = url == null ? "" : UrlUtil.resolveUrl(url);
        MultiFileDownloader downloader = new MultiFileDownloader(url, savePath);
        downloader.addFileListener(new OnFileDownloadListener() {
            @Override
            public void onDownloadFinish(int requestId, String savePath, String url, int resultCode, boolean success, BaseDownloadRequest task) {
                // The callback runs whenever the download ends, because success is not checked.
                if (runnable != null) {
                    runnable.run();
                }
            }

            @Override
            public void onDownloadStart(int requestId, String savePath, String url, BaseDownloadRequest task) {

            }
        });
        downloader.executeTask();
    }
}
