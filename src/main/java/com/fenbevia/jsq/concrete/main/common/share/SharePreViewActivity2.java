/*
 * Shows a meal share card built from the ShareBundle2 and platform code in the launching intent,
 * then shares it as an image. The meal name, date and eaten amount are filled into text views, and
 * the picture is either the decoded local photo or a default picture chosen by meal type. After
 * the image view is laid out, the whole container is captured into a bitmap, saved to the share
 * cache and passed to the inherited shareImage. A share result notifies the server and closes the
 * screen with RESULT_OK. Tapping the card or coming back to the screen through onRestart also
 * closes it.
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
import com.fenbevia.jsq.concrete.base.bean.ShareBundle2;
import com.fenbevia.jsq.concrete.base.request.ShareNotifierReq;
import com.fenbevia.jsq.preference.UserInfoCfg;
import com.fenbevia.jsq.util.AppUtil;
import com.fenbevia.jsq.util.Graphic;
import com.fenbevia.jsq.util.MD5;
import com.fenbevia.jsq.util.ShareUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public class SharePreViewActivity2 extends ShareActivity implements View.OnClickListener {

    // Holds the captured card so it stays reachable while it is saved and shared.
    private Bitmap capturedBitmap;

    /**
     * Protected, so a subclass may override how the card is turned into a bitmap; here it
     * delegates to ShareUtil.captureView.
     */
    protected Bitmap captureView(View v) {
        return ShareUtil.captureView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The container and the image view both use this listener, but only the container id
            // has a case, so a tap on the image does nothing.
            case R.id.container_id:
                finish();
                break;
        }
    }

    /**
     * Any return after the activity was stopped, for example after leaving for another app, closes
     * the preview instead of showing the card again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        finish();
    }

    /**
     * The extra keys "bundle" and "platform" must match the ones read in initContent, where a
     * missing platform reads as 0.
     */
    public static Intent newIntent(Context context, int platform, ShareBundle2 bundle){
        Intent intent = new Intent(context, SharePreViewActivity2.class);
        intent.putExtra("bundle", bundle);
        intent.putExtra("platform", platform);
        return intent;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.share_preview_layout2);
        new UserInfoCfg(this, getAppManager().getUid());
        final ShareBundle2 shareBundle = (ShareBundle2) getIntent().getSerializableExtra("bundle");
        final int platform = getIntent().getIntExtra("platform", 0);
        // Without a bundle there is nothing to render or share, so the screen shows an error toast
        // and closes before any view is bound.
        if(shareBundle == null){
            showToast("参数不合法");
            finish();
            return;
        }
        final View container = findViewById(R.id.container_id);
        container.setOnClickListener(this);
        TextView textView = (TextView) findViewById(R.id.tv_meal);
        textView.setText(shareBundle.getFoodName() == null ? "" : shareBundle.getFoodName());
        textView = (TextView) findViewById(R.id.tv_date);
        textView.setText(shareBundle.getDate() == null ? "" : shareBundle.getDate());
        textView = (TextView) findViewById(R.id.tv_kcal);
        if(TextUtils.isEmpty(shareBundle.getEatenNum())){
            textView.setText("");
        }else{
            textView.setText(shareBundle.getEatenNum());
        }
        final ImageView imageView = (ImageView) findViewById(R.id.common_image_view);
        imageView.setOnClickListener(this);
        // Posting to the image view delays the work until the view has been attached and laid out,
        // so the container has a size when it is drawn into a bitmap.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                try{
                    Bitmap bitmap;
                    showToast("正在生成截图");
                    //设置加载图片的格式
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inJustDecodeBounds = false;
                    // A non-empty image path is decoded at full size in ARGB_8888. Otherwise the
                    // meal type picks one of four built-in pictures, and any other type leaves the
                    // image unset.
                    if(shareBundle.getImgPath() != null && !TextUtils.isEmpty(shareBundle.getImgPath())){
                        bitmap = BitmapFactory.decodeFile(shareBundle.getImgPath(), options);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        switch (shareBundle.getType()){
                            case BREAKFAST:
                                imageView.setImageResource(R.drawable.pic_share_breakfast2);
                                break;
                            case LUNCH:
                                imageView.setImageResource(R.drawable.pic_share_lunch2);
                                break;
                            case DINNER:
                                imageView.setImageResource(R.drawable.pic_share_dinner3);
                                break;
                            case SNACK:
                                imageView.setImageResource(R.drawable.pic_share_meal2);
                                break;
                        }
                    }
                    // The capture happens after the picture is set, so the bitmap holds the texts
                    // and the picture together; the field keeps a strong reference while
                    // saveAndShare gets only a weak one.
                    bitmap = captureView(container);
                    capturedBitmap = bitmap;
                    WeakReference<Bitmap> weakReference = new WeakReference<>(bitmap);
                    saveAndShare(container, weakReference, platform, shareBundle);
                }catch(RuntimeException e){
                    e.printStackTrace();
                    showToast(e.getMessage());
                    finish();
                }
            }
        });
    }

    @Override
    protected void onShareResult(SHARE_MEDIA platform) {
        super.onShareResult(platform);
        // The notifier gets 0 for WeChat and 1 for every other platform.
        new ShareNotifierReq(platform==SHARE_MEDIA.WEIXIN ? 0 : 1).executeTask();
        setResult(RESULT_OK);
        finish();
    }

    protected void saveAndShare(View v, WeakReference<Bitmap> weakReference, int platform, ShareBundle2 bundle){
        // The file name comes from the MD5 of the bundle's image path, so sharing the same photo
        // again reuses the same cache file name.
        String path = AppUtil.getShareCacheDir().concat("share_").concat(MD5.encode(bundle.getImgPath()));
        Graphic.saveBitmap(weakReference.get(), path);
        shareImage(platform, new UMImage(getAppManager(), new File(path)));
    }
}
