/*
 * Gives the app one shared entry point for image loading: a singleton, created on first use, that
 * passes each request to a single GlideStrategy. Each load method runs the URL through
 * UrlUtil.resolveUrl, logs the result, and forwards the remaining arguments unchanged to the
 * GlideStrategy method of the same name.
 */
package com.fenbevia.jsq.imageLoader;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.request.RequestOptions;
import com.fenbevia.jsq.util.LogUtil;
import com.fenbevia.jsq.util.UrlUtil;

/**
 * 图片加载
 */
public class ImageUtil {
    private static ImageUtil instance;
    private GlideStrategy glideStrategy;

    private ImageUtil() {
        glideStrategy = new GlideStrategy();
    }

    public static ImageUtil getInstance() {
        // The null check is repeated inside the lock, so two threads that both get past the first
        // check still create one instance between them.
        if (instance == null) {
            synchronized (ImageUtil.class) {
                if (instance == null) {
                    instance = new ImageUtil();
                }
            }
        }

        return instance;
    }

    public void loadImage(String url, ImageView imageView) {
        // Passes 0 as the error resource, and GlideStrategy uses it both as the fallback and in
        // place of an empty URL.
        loadImage(url, 0, imageView);
    }

    public void loadImage(String url, int errorId, final ImageView imageView) {
        // The URL is resolved before GlideStrategy's empty check, so that check sees the resolved
        // value and not the raw one.
        url = UrlUtil.resolveUrl(url);
        LogUtil.log("load img", url);
        glideStrategy.loadImage(url, errorId, imageView);
    }



    /**
     * 根据调用者传入的高度和宽高比加载图片
     * @param url
     * @param errorId
     * @param imageView
     * @param height
     * @param aspectRatio
     */
    public void loadImageWithSize(String url, int errorId, final ImageView imageView, final float height, float aspectRatio) {
        // The height is in dp and the ratio is width over height; both are handed on unchanged,
        // and the view is resized only after a successful load.
        url = UrlUtil.resolveUrl(url);
        LogUtil.log("load img", url);
        glideStrategy.loadImageWithSize(url, errorId, imageView, height, aspectRatio);
    }

    public void loadImageWithSizeAndFlag(String url, int errorId, final ImageView imageView, final float height, float aspectRatio, boolean isHorizontal) {
        url = UrlUtil.resolveUrl(url);
        LogUtil.log("load img", url);
        glideStrategy.loadImageWithSizeAndFlag(url, errorId, imageView, height, aspectRatio, isHorizontal);
    }

    public void loadBackground(String url, int errorId, final RelativeLayout relativeLayout) {
        url = UrlUtil.resolveUrl(url);
        LogUtil.log("load img", url);
        glideStrategy.loadBackground(url, errorId, relativeLayout);
    }

    public void loadBackgroundWithSize(String url, int errorId, RelativeLayout relativeLayout, float width, float aspectRatio) {
        url = UrlUtil.resolveUrl(url);
        LogUtil.log("load img", url);
        glideStrategy.loadBackgroundWithSize(url, errorId, relativeLayout, width, aspectRatio);
    }

    //按传入的配置加载图片
    public void loadImageWithOptionsAndPlaceholder(String url, int errorId, final ImageView imageView, RequestOptions options) {
        url = UrlUtil.resolveUrl(url);
        LogUtil.log("load img", url);
        glideStrategy.loadImageWithOptionsAndPlaceholder(url, errorId, imageView, options);
    }

    public void loadImageWithOptions(String url, final ImageView imageView, RequestOptions options) {
        url = UrlUtil.resolveUrl(url);
        LogUtil.log("load img", url);
        glideStrategy.loadImageWithOptions(url, imageView, options);
    }
}
