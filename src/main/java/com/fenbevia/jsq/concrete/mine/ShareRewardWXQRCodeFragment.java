/*
 * Dialog that shows a reward card, filled from three string arguments: a plan number, an amount,
 * and a Base64-encoded QR image. Creating the view also sends GetOtherMessageReq, and onParsed
 * later fills the card's title and avatar. The card view is captured as a bitmap to be saved to
 * the download directory and the gallery, or to be shared as an image through the hosting
 * ShareActivity. The latest capture is held only through a weak reference, which onDestroy clears
 * along with Glide's memory cache.
 */
package com.fenbevia.jsq.concrete.mine;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.umeng.socialize.media.UMImage;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.ShareActivity;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.OtherMessageBean;
import com.fenbevia.jsq.concrete.base.request.GetOtherMessageReq;
import com.fenbevia.jsq.exception.PermissionMissingException;
import com.fenbevia.jsq.fragment.BaseQueueDialogFragment;
import com.fenbevia.jsq.imageLoader.ImageUtil;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.request.MultiLoader;
import com.fenbevia.jsq.request.OnParseObserver2;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.ShareUtil;

import java.lang.ref.WeakReference;

public class ShareRewardWXQRCodeFragment extends BaseQueueDialogFragment implements View.OnClickListener, OnParseObserver2<OtherMessageBean> {
    /**
     * Request code handed to ensurePermissions when saving to the gallery.
     */
    private static final int REQUEST_WRITE_STORAGE = 1089;

    /**
     * The latest captured card bitmap, replaced on each download or share click.
     */
    private WeakReference<Bitmap> bitmapRef;
    private CardView cardView;

    /**
     * Set to the same full path as savedFileName in saveBitmap, and saveToLocal runs only when
     * both are set.
     */
    private String imagePath;

    private String savedFileName;

    private Bitmap decodeBase64Bitmap(String base64Data) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = decodeBase64(base64Data);

        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    protected byte[] decodeBase64(String data) {
        // The method is protected so a subclass can change the decoding.
        return Base64.decode(data, Base64.DEFAULT);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        // clearMemory releases Glide's in-memory images, including the decoded QR bitmap.
        if (getContext() != null)
            Glide.get(getContext()).clearMemory();
        if (bitmapRef != null) {
            bitmapRef.clear();
            bitmapRef = null;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_reward_qr_code_fragment_layout, null);
        view.findViewById(R.id.tv_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_wechat_friend).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_download).setOnClickListener(this);
        cardView = (CardView) view.findViewById(R.id.card_view);
        ImageView qrCodeImg = (ImageView) view.findViewById(R.id.iv_qrcode);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String number = bundle.getString("number", "");
            String money = bundle.getString("money", "");
            ((TextView) view.findViewById(R.id.tv_plan_num)).setText(number);
            ((TextView) view.findViewById(R.id.tv_number)).setText("\u00a5".concat(money));
            String qrCode = bundle.getString("QRCode", "");
            if (getContext() != null) {
                Bitmap bitmap = null;
                // A decoding failure is logged and then rethrown, so a bad QRCode argument makes
                // view creation fail.
                try {
                    bitmap = decodeBase64Bitmap(qrCode);
                    Glide.with(getContext()).load(bitmap).into(qrCodeImg);
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                    throw e;
                }
            }
        }

        // Sent on every view creation. The result arrives in onParsed.
        new GetOtherMessageReq(AppManager.getInstance().getUserToken(), this).executeTask();


        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_download:
                // Captures the card as currently drawn, including the title and avatar once
                // onParsed has filled them.
                Bitmap captured = ShareUtil.captureView(cardView);
                bitmapRef = new WeakReference<>(captured);
                saveBitmap(captured);
                break;
            case R.id.tv_wechat:
            case R.id.tv_wechat_friend:
                ShareActivity activity = (getActivity() instanceof ShareActivity ? ((ShareActivity) getActivity()) : null);
                // Trace: tv_wechat gives 16 and tv_wechat_friend gives 8, so the 1 branch is not
                // reached from these two cases.
                int shareType = v.getId() == R.id.tv_wechat ? 16 : v.getId() == R.id.tv_wechat_friend ? 8 : 1;
                Bitmap shareBitmap = ShareUtil.captureView(cardView);
                bitmapRef = new WeakReference<>(shareBitmap);
                // The card is captured even when the host is not a ShareActivity, but then nothing
                // is shared.
                if (activity != null) {
                    activity.shareImage(shareType, new UMImage(getContext(), shareBitmap));
                }
                break;
            default:
                break;

        }
    }

    private void saveBitmap(Bitmap bitmap) {
        StringBuffer nameBuffer = new StringBuffer("share_");
        String name = String.valueOf(System.nanoTime());
        // Example name: "share_" plus the MD5 of the current nanoTime plus ".jpeg". The nanoTime
        // keeps repeated saves from reusing a name, and the download directory is then prefixed.
        String fileName = nameBuffer.append(MD5.encode(name)).append(".jpeg").toString();
        fileName = AppUtil.getDownloadDir().concat(fileName);
        Graphic.saveBitmap(bitmap, fileName);
        // The in-memory bitmap is recycled once the file is written. From then on, only the file
        // on disk is used.
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        try {
            imagePath = fileName;
            savedFileName = fileName;
            // If ensurePermissions throws, the gallery copy and the toast are skipped, and the
            // exception is only printed.
            saveToLocal();
        } catch (PermissionMissingException e) {
            e.printStackTrace();
        }
    }

    public void saveToLocal() throws PermissionMissingException {
        // Nothing happens until saveBitmap has set both paths.
        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(savedFileName)) {
            ensurePermissions(REQUEST_WRITE_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            AppUtil.saveImageToGallery(imagePath, savedFileName);
            Toast.makeText(getContext(), "已生成本地图片", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onParsed(OtherMessageBean result, int status, MultiLoader<?> loader) {
        // The request can finish after the view is gone, and in that case the update is skipped.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.tv_title)).setText(result.getUserName());
            // The placeholder avatar depends on the stored gender: "F" picks the female icon, and
            // any other value picks the male one.
            ImageUtil.getInstance().loadImage(result.getIcon(), new UserInfoCfg(getAppManager(), getAppManager().getUserToken()).getGender().equals("F") ? R.drawable.head_female_icon : R.drawable.head_male_icon, (ImageView) getView().findViewById(R.id.user_icon));
        }
    }
}
