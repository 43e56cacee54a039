/*
 * Builds a dialog that renders a dish share card from the ShareBundle stored in its arguments:
 * dish photo, user avatar, a summary sentence, a QR code, the name with a level icon, calories and
 * weight. Both actions capture previewView as a bitmap with ShareUtil.captureView and write it to
 * the share cache directory. Sharing hands that file to the hosting ShareActivity with this
 * fragment as the listener. Downloading first requires storage permission, then copies the file
 * into the gallery. The fragment receives the share callbacks itself; only a successful result has
 * an effect, a toast plus a ShareNotifierReq.
 */
package com.fenbevia.jsq.concrete.main.common.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.annotation.PageCodeProvider;
import com.fenbevia.jsq.annotation.PermissionAnnotation;
import com.fenbevia.jsq.concrete.base.bean.ShareBundle;
import com.fenbevia.jsq.concrete.base.request.ShareNotifierReq;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.QrCodeTool;
import com.fenbevia.jsq.util.ShareUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

@PageCodeProvider(getPageCode = "share_food_pic")
public class DishShareOptionFragment extends BaseQueueDialogFragment implements View.OnClickListener, UMShareListener {
    /**
     * Request code passed to ensurePermissions and also named in downloadPicture's
     * PermissionAnnotation, so both refer to the same storage request.
     */
    private static final int storageRequestCode = 1088;
    /**
     * Assigned in onCreateView to the preview_view child. Its drawn contents are what gets
     * captured for both sharing and saving.
     */
    private View previewView;

    /**
     * Stores the bundle under "bundle", the key that onCreateView, onClick and downloadPicture
     * read back. The Bundle is sized for that single entry.
     */
    public static Bundle createArguments(ShareBundle bundle) {
        Bundle args = new Bundle(1);
        args.putSerializable("bundle", bundle);
        return args;
    }

    public DishShareOptionFragment() {
    }

    @Override
    public void onClick(View v) {
        Bundle arguments = getArguments();
        // Arguments may be absent if the fragment was created without createArguments. In that
        // case both share buttons return before logging, while download and back still act.
        ShareBundle sharebundle = arguments == null ? null : (ShareBundle)arguments.getSerializable("bundle");
        switch (v.getId()) {
            case R.id.common_wechat:
                if (sharebundle == null) {
                    return;
                }
                // Logging comes after the null check, so no share event is recorded for a missing
                // bundle.
                logOpCode("wechat_friends_share");
                // platform code 16: WeChat friends
                shareToPlatform(previewView, 16, sharebundle);
                break;
            case R.id.common_timeline:
                if (sharebundle == null) {
                    return;
                }
                logOpCode("wechat_moments_share");
                // platform code 8: WeChat moments
                shareToPlatform(previewView, 8, sharebundle);
                break;
            case R.id.common_download:
                // The event is logged before downloadPicture runs its permission check.
                logOpCode("download_pictuers_success");
                try {
                    downloadPicture();
                } catch (PermissionMissingException e) {
                    // When storage permission is missing, ensurePermissions throws. The exception
                    // is only printed here, so the click ends without saving anything.
                    e.printStackTrace();
                }
                break;
            case R.id.common_back:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ai_share_preview_layout, null);
        root.findViewById(R.id.common_wechat).setOnClickListener(this);
        root.findViewById(R.id.common_timeline).setOnClickListener(this);
        root.findViewById(R.id.common_download).setOnClickListener(this);
        root.findViewById(R.id.common_back).setOnClickListener(this);
        // Kept in a field because the click handlers capture this view later, not the whole root.
        previewView = root.findViewById(R.id.preview_view);

        Bundle bundle = getArguments();
        final ShareBundle shareBundle = bundle == null ? null : (ShareBundle)bundle.getSerializable("bundle");

        ImageView imageView = (ImageView) root.findViewById(R.id.common_image_view);
        String imgUrl = shareBundle == null ? "" : shareBundle.getImgPath();
        if (!imgUrl.startsWith("http")) {
            imgUrl = "file://" + imgUrl;
        }
        ImageUtil.getInstance().loadImage(imgUrl, R.drawable.pic_share_no, imageView);

        ImageView avatarView = root.findViewById(R.id.avatar);
        TextView contentView = root.findViewById(R.id.common_content_id);

        final UserInfoCfg userInfoXml = new UserInfoCfg(getAppManager(), getAppManager().getUid());
        // Placeholder chosen by gender: exactly "M" gives the male icon, and anything else,
        // including null, gives the female icon.
        ImageUtil.getInstance().loadImage(userInfoXml.getAvatar(), "M".equals(userInfoXml.getGender()) ? R.drawable.ico_male_selected :
                R.drawable.ico_female_selected, avatarView);

        if (shareBundle != null) {
            // The three placeholders are filled in order with food name, weight and eaten number.
            // A null value prints as "null" through %s.
            contentView.setText(String.format(Locale.CHINA, "这是我做的%s，我本次吃了%s克，共%s千卡热量", shareBundle.getFoodName(),
                    shareBundle.getWeight(), shareBundle.getEatenNum()));
        }

        // The QR code encodes the URL resolved from the "shareQrCodeUrl" system parameter, drawn
        // as a 120x120 bitmap.
        String qrCodeUrl = ClientDbHelper.getInstance().getSysParam("shareQrCodeUrl");
        ((ImageView)root.findViewById(R.id.common_qr_code)).setImageBitmap(QrCodeTool.createQrCodeBitmap(UrlUtil.resolveUrl(qrCodeUrl), 120, 120, null));

        TextView foodNameTV = root.findViewById(R.id.share_food_name);
        TextView calorieTV = root.findViewById(R.id.common_calories);
        TextView weightTV = root.findViewById(R.id.common_weight);
        if (shareBundle != null) {
            foodNameTV.setText(shareBundle.getFoodName() == null ? "" : shareBundle.getFoodName());
            // A null level leaves the name without an icon, and the empty default does the same
            // for any other value. The relative variant puts the icon at the end side of the text.
            if (shareBundle.getLevel() != null) {
                switch (shareBundle.getLevel()) {
                    case R:
                        foodNameTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_red_word, 0);
                        break;
                    case G:
                        foodNameTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_green_word, 0);
                        break;
                    case Y:
                        foodNameTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ico_yellow_word, 0);
                        break;
                    default:
                }
            }
            // Calories show the eaten number with a kilocalorie suffix, and weight shows the
            // weight with a gram suffix.
            calorieTV.setText(String.format("%s千卡", shareBundle.getEatenNum()));
            weightTV.setText(String.format("%s克", shareBundle.getWeight()));

        }
        return root;
    }

    /**
     * onStart, onError and onCancel are empty, so only a successful result triggers any feedback.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(getAppManager(), "分享成功", Toast.LENGTH_SHORT).show();
        // Reports the share with 0 for WEIXIN and 1 for every other platform, including moments,
        // on a pooled background executor.
        new ShareNotifierReq(share_media == SHARE_MEDIA.WEIXIN ? 0 : 1).executeOnPool();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }

    /**
     * The annotation ties this method to the same request code used for the permission request
     * below.
     */
    @PermissionAnnotation(requestCode = storageRequestCode)
    public void downloadPicture() throws PermissionMissingException {
        // Must run before anything else. If WRITE_EXTERNAL_STORAGE is not granted it throws, so
        // this call saves nothing.
        ensurePermissions(storageRequestCode, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        Bundle bundle = getArguments();
        ShareBundle shareBundle = bundle == null ? null : (ShareBundle)getArguments().getSerializable("bundle");
        if (shareBundle == null) {
            return;
        }
        saveScreenshot(previewView, shareBundle);
    }

    /**
     * Does nothing unless the context is a ShareActivity, because only that class offers
     * shareImageWithListener; in that case no capture is even made.
     */
    protected void shareToPlatform(View targetView, int platform, final ShareBundle shareBundle) {
        if (!(getContext() instanceof ShareActivity)) {
            return;
        }
        // The capture is held strongly until it is saved; afterwards only the weak reference
        // remains, so get() may return null later. This is why the recycle below checks for null.
        Bitmap captured = ShareUtil.captureView(targetView);
        WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(captured);
        // The file name is "share_" plus the MD5 of the image path, with no extension. The same
        // dish image therefore maps to the same file, which is overwritten on every share.
        String filePath = AppUtil.getShareCacheDir().concat("share_").concat(MD5.encode(shareBundle.getImgPath()));
        Graphic.saveBitmap(captured, filePath);
        ((ShareActivity) getContext()).shareImageWithListener(platform, new UMImage(getAppManager(), new File(filePath)), this);
        // The bitmap has already been written to disk, so recycling it here frees its pixels while
        // the file remains available for the share.
        if (bitmap.get() != null && !bitmap.get().isRecycled()) {
            bitmap.get().recycle();
        }
    }

    protected void saveScreenshot(View targetView, final ShareBundle shareBundle) {
        Bitmap captured = ShareUtil.captureView(targetView);
        WeakReference<Bitmap> bitmap = new WeakReference<Bitmap>(captured);
        // An empty image path falls back to System.nanoTime, giving a fresh name on each save. A
        // non-empty path gives a repeatable name, so downloading the same dish again overwrites
        // the earlier file.
        String nameSeed = TextUtils.isEmpty(shareBundle.getImgPath()) ? String.valueOf(System.nanoTime()) : shareBundle.getImgPath();
        String fileName = "share_download_".concat(MD5.encode(nameSeed)).concat(".jpg");
        String filePath = AppUtil.getShareCacheDir().concat(fileName);
        Graphic.saveBitmap(captured, filePath);
        // The toast shows the cache path before the gallery copy is made.
        showToast(String.format(Locale.CHINA, "分享截图已保存在%s", filePath));
        // Copies the cached JPEG into the device gallery under the same file name.
        AppUtil.saveImageToGallery(filePath, fileName);
        if (bitmap.get() != null && !bitmap.get().isRecycled()) {
            bitmap.get().recycle();
        }
    }
}
