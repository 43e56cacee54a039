/*
 * Lays out a share card from the ShareBundle and platform intent extras. It then queues work on
 * the image view that fills in the photo, captures the container as a bitmap and passes it to
 * shareScreenshot. The default shareScreenshot writes the capture to the share cache and calls
 * shareImage with the platform code. Subclasses override it to save the file instead. A successful
 * share reports itself, sets RESULT_OK and finishes. A tap on the container or a return via
 * onRestart also finishes, so each instance serves one attempt.
 */
package com.fenbevia.jsq.concrete.main.common.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.request.ShareNotifierReq;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.QrCodeTool;
import com.fenbevia.jsq.util.ShareUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class SharePreViewActivity extends ShareActivity implements View.OnClickListener {

    // Strong reference to the capture so it stays alive while it is saved.
    private Bitmap mCapturedBitmap;

    @Override
    public void onClick(View v) {
        // Only the container closes the activity. The photo has its own listener with a different
        // id, which falls to default and does nothing.
        switch (v.getId()) {
            case R.id.container_id:
                finish();
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    /**
     * Platform code is stored as an int extra; initContent reads it with 0 as default.
     */
    public static Intent createIntent(Context context, int platform, ShareBundle bundle) {
        Intent intent = new Intent(context, SharePreViewActivity.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("platform", platform);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The base setup runs before the layout is set and the extras are read.
        super.initContent(savedInstanceState);
        setContentView(R.layout.share_preview_layout);
        final UserInfoCfg userInfoXml = new UserInfoCfg(this, getAppManager().getUid());
        final ShareBundle shareBundle = (ShareBundle) getIntent().getSerializableExtra("bundle");
        // Missing extras give platform 0, the same value DownloadPreviewActivity passes
        // explicitly.
        final int platform = getIntent().getIntExtra("platform", 0);
        // Without a bundle the card cannot be built, so the activity shows a toast and finishes
        // before any view lookup.
        if (shareBundle == null) {
            showToast("参数不合法");
            finish();
            return;
        }
        final View container = findViewById(R.id.container_id);
        container.setOnClickListener(this);
        TextView foodNameTV = findViewById(R.id.food_name);
        foodNameTV.setText(shareBundle.getFoodName() == null ? "" : shareBundle.getFoodName());
        // A null level leaves the name without an icon, and values other than R, G and Y do the
        // same.
        if (shareBundle.getLevel() != null) {
            switch (shareBundle.getLevel()) {
                case R:
                    foodNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_red2, 0);
                    break;
                case G:
                    foodNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_green2, 0);
                    break;
                case Y:
                    foodNameTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_yellow2, 0);
                    break;
            }
        }
        TextView calorieTV = findViewById(R.id.common_calories);
        calorieTV.setText(shareBundle.getCalories() == null ? "" : shareBundle.getCalories());
        TextView shareTV1 = findViewById(R.id.share_tv_1);
        TextView shareTV2 = findViewById(R.id.share_tv_2);
        // With an empty eaten number, the first line shows the user's name and the second keeps
        // its layout text. Otherwise, when isShowEatenNum is true, the first line shows the eaten
        // number and the second the name. When it is false, the first line shows the name and the
        // second is cleared.
        if (TextUtils.isEmpty(shareBundle.getEatenNum())) {
            shareTV1.setText(userInfoXml.getName());
        }
        else {
            shareTV1.setText(getAppManager().getUserInfoAgent().isShowEatenNum() ? (shareBundle.getEatenNum() == null ? "" : shareBundle.getEatenNum()) : userInfoXml.getName());
            shareTV2.setText(getAppManager().getUserInfoAgent().isShowEatenNum() ? userInfoXml.getName() : "");
        }

        // The QR code encodes the URL resolved from the "shareQrCodeUrl" system parameter, drawn
        // as a 120x120 bitmap.
        String qrCodeUrl = ClientDbHelper.getInstance().getSysParam("shareQrCodeUrl");
        ((ImageView)findViewById(R.id.common_qr_code)).setImageBitmap(QrCodeTool.createQrCodeBitmap(UrlUtil.resolveUrl(qrCodeUrl), 120, 120, null));
        final ImageView imageView = (ImageView) findViewById(R.id.common_image_view);
        imageView.setOnClickListener(this);
        // Posted to the image view so the work runs later on the UI thread, after the content view
        // has been attached and laid out. That gives the capture real sizes.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    showToast("正在生成分享截图");
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decodes full pixels, not just bounds, in 4-byte ARGB_8888 at the file's own
                    // resolution.
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inJustDecodeBounds = false;
                    // An empty path shows the placeholder drawable instead of decoding.
                    if (TextUtils.isEmpty(shareBundle.getImgPath())) {
                        imageView.setImageResource(R.drawable.pic_share_no);
                    }
                    else {
                        // decodeFile returns null for an unreadable file, which leaves the view
                        // without an image.
                        Bitmap decoded = BitmapFactory.decodeFile(shareBundle.getImgPath(), options);
                        imageView.setImageBitmap(decoded);
                    }
                    mCapturedBitmap = captureView(container);
                    shareScreenshot(container, new WeakReference<Bitmap>(mCapturedBitmap), platform, shareBundle);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                    finish();
                }
            }
        });

    }

    /**
     * Overridable hook around ShareUtil.captureView, used by the posted runnable.
     */
    protected Bitmap captureView(View targetView) {
        return ShareUtil.captureView(targetView);
    }

    @Override
    protected void onShareResult(SHARE_MEDIA share_media) {
        super.onShareResult(share_media);
        // Reports 0 for WEIXIN and 1 for any other platform, then returns RESULT_OK to the caller
        // and closes.
        new ShareNotifierReq(share_media == SHARE_MEDIA.WEIXIN ? 0 : 1).executeOnPool();
        setResult(RESULT_OK);
        finish();
    }

    protected void shareScreenshot(View targetView, WeakReference<Bitmap> bitmap, final int platform,
                                   ShareBundle shareBundle) {
        // The name is "share_" plus the MD5 of the image path, with no extension. The same image
        // reuses and overwrites one file.
        String filePath = AppUtil.getShareCacheDir().concat("share_").concat(MD5.encode(shareBundle.getImgPath()));
        Graphic.saveBitmap(bitmap.get(), filePath);
        // shareImage receives the platform code taken from the intent.
        shareImage(platform, new UMImage(getAppManager(), new File(filePath)));
    }
}
