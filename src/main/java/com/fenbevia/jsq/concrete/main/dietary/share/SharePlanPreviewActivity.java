/*
 * Draws a plan's share card from the SharePlanData in the intent, then captures the card as a
 * bitmap after layout. It carries out one action chosen by the "code" extra: share to one of three
 * targets, save to downloads and the gallery, or start AddExpActivity with the image. Each capture
 * is posted to a view's queue so it runs after the views have been laid out. Each action writes
 * the capture to a file, recycles the bitmap and then works from the file path. The activity
 * finishes on a share result or cancel, and after handing off an export.
 */
package com.fenbevia.jsq.concrete.main.dietary.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.concrete.base.bean.CommonPlanData;
import com.fenbevia.jsq.concrete.base.bean.SharePlanData;
import com.fenbevia.jsq.concrete.main.vip.experience.AddExpActivity;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.QrCodeTool;
import com.fenbevia.jsq.util.ShareUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class SharePlanPreviewActivity extends ShareActivity implements UMShareListener {

    /**
     * Mode codes read from the "code" extra. A missing extra defaults to CODE_WECHAT, and a code
     * not listed in the switch only shows the preview.
     */
    public static final int CODE_EXP = 100;
    public static final int CODE_WECHAT = 101;
    public static final int CODE_WECHAT_FRIEND = 102;
    public static final int CODE_WEIBO = 103;
    public static final int CODE_DOWNLOAD = 104;

    private TextView titleView;
    private TextView numberView;
    /**
     * saveBitmap sets this and savedName together, both to the full saved file path, just before
     * calling saveLocalImage.
     */
    private String savedPath;
    private String savedName;
    /**
     * Starts as "1:1", and exportToExp overwrites it with getImageRatio's result.
     */
    private String aspectRatio="1:1";


    /**
     * Sets inJustDecodeBounds, so only the bounds are read and no pixels are decoded. Equal sides
     * give "1:1", a wider image gives "4:3" and a taller one gives "3:4", so 800×600 yields "4:3".
     */
    private String getImageRatio(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        String ratio;
        if (height == width){
            ratio="1:1";
        }
        else if (width > height){
            ratio="4:3";
        }
        else{
            ratio="3:4";
        }
        return ratio;
    }

    private static final int REQUEST_WRITE_STORAGE = 0x441;

    /**
     * Calls requirePermissions and shows no toast. If it throws PermissionMissingException, the
     * gallery save is skipped, and saveBitmap catches and prints the exception.
     */
    public void saveLocalImage() throws PermissionMissingException {
        if (TextUtils.isEmpty(savedPath) || TextUtils.isEmpty(savedName)) {
            return;
        }
        requirePermissions(REQUEST_WRITE_STORAGE, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        AppUtil.saveImageToGallery(savedPath, savedName);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // A cancelled or completed share closes the preview. onError does nothing, so the screen
        // stays open after a failed share.
        finish();
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    private DecimalFormat decimalFormat = new DecimalFormat("0.##");

    /**
     * data must be a SharePlanData, because initContent casts the serializable extra to that type.
     */
    public static Intent createIntent(Context context, String planName, SharePlanData data, int code, String systemPlanId) {
        Intent intent = new Intent(context, SharePlanPreviewActivity.class);
        intent.putExtra("name", planName);
        intent.putExtra("data", data);
        intent.putExtra("code", code);
        intent.putExtra("system_plan_id", systemPlanId);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.share_plan_preview_layout);
        int code = getIntent().getIntExtra("code", CODE_WECHAT);
        // A missing data extra finishes the activity before any view is filled.
        CommonPlanData shareData = (SharePlanData) getIntent().getSerializableExtra("data");
        if (shareData == null) {
            finish();
            return;
        }
        final View container = findViewById(R.id.container_id);
        ImageView qrCodeView = findViewById(R.id.common_qr_code);
        qrCodeView.setImageBitmap(
                QrCodeTool.createQrCodeBitmap(UrlUtil.resolveUrl(ClientDbHelper.getInstance().getSysParam("shareQrCodeUrl")), 120, 120, null));
        titleView = findViewById(R.id.common_title_id);
        numberView = findViewById(R.id.common_number);
        TextView rangeView = findViewById(R.id.common_range);
        // Uses the same tag key as SharePlanActivity, and exportToExp reads it back to get the
        // weight for the post text.
        numberView.setTag(R.id.common_data, shareData);
        numberView.setText(decimalFormat.format(shareData.getLoseWeight().doubleValue()));
        // Uses the same range format as the plan screen, so a 3 May start and a 28 June end give
        // "05.03-06.28".
        rangeView.setText(String.format(Locale.CHINA, "%02d.%02d-%02d.%02d"
                , shareData.getStartDate().getMonthValue(), shareData.getStartDate().getDayOfMonth()
                , shareData.getEndData().getMonthValue(), shareData.getEndData().getDayOfMonth()));
        titleView.setText("计食器" + getIntent().getStringExtra("name"));
        switch (code) {
            case CODE_WECHAT:
                // Posting runs the capture after the current layout pass, once the container has a
                // size to draw.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        shareImage(ShareUtil.captureView(container), 16);
                    }
                });

                break;
            case CODE_WECHAT_FRIEND:
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        shareImage(ShareUtil.captureView(container), 8);
                    }
                });

                break;
            case CODE_WEIBO:
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        shareImage(ShareUtil.captureView(container), 1);
                    }
                });
                break;
            case CODE_DOWNLOAD:
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        saveBitmap(ShareUtil.captureView(container));
                    }
                });
                break;
            case CODE_EXP:
                // The QR code is hidden before the capture, so the exported image has none. A
                // RuntimeException thrown during capture or export is shown as a toast with its
                // message.
                qrCodeView.setVisibility(View.GONE);
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            exportToExp(ShareUtil.captureView(container));
                        }catch (RuntimeException e){
                            e.printStackTrace();
                            showToast(e.getMessage());
                        }

                    }
                });
                break;
        }
        // This toast appears at once in every mode, before any posted capture runs.
        showToast("正在生成预览图，请稍后");


    }

    private void exportToExp(Bitmap bitmap) {
        // The name uses the year_month_day_hour_minute fields of the current time plus nanoTime,
        // so two exports in the same minute still get different names.
        String name = "pic_exp_"
                .concat(String.format(Locale.CHINA, "%tY_%<tm_%<td_%<tH_%<tM", System.currentTimeMillis()))
                .concat("_").concat(String.valueOf(System.nanoTime()));
        String detectPath = AppUtil.getDetectCacheDir().concat(name).concat(".jpg");
        aspectRatio=getImageRatio(detectPath);
        Graphic.saveBitmap(bitmap, detectPath);
        // The bitmap is recycled after saving; from here on only the file path is used.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        // The post text joins the plan name, fixed text, the raw getLoseWeight value (not passed
        // through decimalFormat) and a unit. The single saved path is passed as the picture list.
        String planName = getIntent().getStringExtra("name");
        ArrayList<String> pics = new ArrayList<>();
        pics.add(detectPath);

        //跳转到发表页面
        startActivity(AddExpActivity.createIntent(this, planName + "结束 减重" + ((SharePlanData) numberView.getTag(R.id.common_data))
                .getLoseWeight()
                + "斤", getIntent().getStringExtra("system_plan_id"), planName,pics));
        finish();
    }

    protected void shareImage(Bitmap bitmap, int type) {
        // The share file gets no extension, unlike the ".jpeg" download. The UMImage is built from
        // this file after the bitmap has been recycled.
        String savePath = AppUtil.getShareCacheDir().concat("share_").concat(MD5.encode(String.valueOf(System.nanoTime())));
        Graphic.saveBitmap(bitmap, savePath);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // This activity is the listener, so onResult and onCancel finish it.
        shareImageWithListener(type, new UMImage(getAppManager(), new File(savePath)), this);
    }

    private void saveBitmap(Bitmap bitmap) {
        // Same naming scheme as the fragment's download: "share_" plus the MD5 of nanoTime, then
        // ".jpeg".
        String savePath = AppUtil.getDownloadDir().concat("share_").concat(MD5.encode(String.valueOf(System.nanoTime())))
                .concat(".jpeg");
        Graphic.saveBitmap(bitmap, savePath);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        try {
            savedPath = savePath;
            savedName = savePath;
            saveLocalImage();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
