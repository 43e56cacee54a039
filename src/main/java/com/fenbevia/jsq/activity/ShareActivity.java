package com.fenbevia.jsq.activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.fenbevia.jsq.util.UmengUtil;

import java.util.List;

/**
 * Base of the screens that share. Content goes to the Umeng share SDK. The platform is the bit
 * code read by UmengUtil.getShareMedias: 16 WeChat, 8 WeChat moments, 1 Weibo. Only the first
 * platform of the code is used.
 */
public class ShareActivity extends LoadingActivity {

    /**
     * Used when the caller passes no listener. Only a successful share reaches onShareResult.
     */
    protected final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            onShareResult(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Returns null for a code with no known platform, and nothing is shared then.
     */
    private ShareAction createShareAction(int platform, UMShareListener listener) {
        List<SHARE_MEDIA> medias = UmengUtil.getShareMedias(platform);
        if (medias.isEmpty()) {
            return null;
        }
        return new ShareAction(this).setPlatform(medias.get(0)).setCallback(listener);
    }

    /**
     * Shares a link with its title, description and thumbnail.
     */
    public void share(int platform, String title, String content, String url, UMImage thumb, UMShareListener listener) {
        ShareAction action = createShareAction(platform, listener);
        if (action == null) {
            return;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        web.setThumb(thumb);
        action.withMedia(web).share();
    }

    /**
     * Shares a link whose thumbnail is loaded from imageUrl. The outcome goes to onShareResult.
     */
    public void share(int platform, String title, String content, String url, String imageUrl) {
        share(platform, title, content, url, new UMImage(this, imageUrl), shareListener);
    }

    /**
     * Shares one image. The outcome goes to onShareResult.
     */
    public void shareImage(int platform, UMImage image) {
        shareImageWithListener(platform, image, shareListener);
    }

    public void shareImageWithListener(int platform, UMImage image, UMShareListener listener) {
        ShareAction action = createShareAction(platform, listener);
        if (action != null) {
            action.withMedia(image).share();
        }
    }

    /**
     * Called after a share made without a listener of the caller's went through.
     */
    protected void onShareResult(SHARE_MEDIA platform) {
        showToast("分享成功");
    }
}
