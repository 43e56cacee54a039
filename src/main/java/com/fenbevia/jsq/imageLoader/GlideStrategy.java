/*
 * Wraps Glide requests that fill image views or set relative layout backgrounds. Every method
 * returns at once when its target is null and requests high priority. Methods that take an error
 * resource load that resource in place of an empty URL and also set it as the failure fallback.
 * The sized variants resize the target from dp values once the image arrives. The background
 * variants decode to a bitmap and set it as the layout's background instead of drawing into an
 * ImageView. No state is kept between calls.
 */
package com.fenbevia.jsq.imageLoader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.fenbevia.jsq.util.DensityUtil;

/**
 * glide策略
 */
public class GlideStrategy {

    public void loadImage(String url, int errorId, final ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // Each call builds its own options object, and the setters below change it in place, so
        // their return values need not be kept.
        RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        // AUTOMATIC lets Glide choose what to write to the disk cache based on where the data came
        // from.
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.error(errorId);
        // An empty or null URL loads the error resource itself, so the view shows it without a
        // failing request.
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext())
                    .load(errorId)
                    .apply(options)
                    .into(imageView);
        } else {
            // The request is tied to the view's context, so Glide scopes it to that context's
            // lifecycle.
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

    /**
     * Sizes the view only after a successful URL load. After a failure or with an empty URL, the
     * layout params stay as they were.
     */
    public void loadImageWithSize(String url, int errorId, final ImageView imageView, final float height, final float aspectRatio) {
        if (imageView == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.error(errorId);
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext())
                    .load(errorId)
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // If dpToPx gives 200 for the height, a ratio of 1.5 makes the view
                            // 300 px wide.
                            int viewHeight = DensityUtil.dpToPx(imageView.getContext(), height);
                            int viewWidth = Math.round(viewHeight * aspectRatio);
                            // The view's layout params are replaced, not edited, so any other
                            // margins or weights it had are lost. The side margins come from 5 dp
                            // each.
                            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
                            imgParams.setMargins(DensityUtil.dpToPx(imageView.getContext(), 5), 0, DensityUtil.dpToPx(imageView.getContext(), 5), 0);
                            imageView.setLayoutParams(imgParams);
                            // Returning false lets Glide go on to put the drawable into the view
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false keeps Glide's normal failure handling, which shows
                            // the error resource set in the options.
                            return false;
                        }
                    }).into(imageView);
        }
        
    }

    public void loadImageWithSizeAndFlag(String url, int errorId, final ImageView imageView, final float height, final float aspectRatio, final boolean isHorizontal) {
        if (imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.error(errorId);
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext())
                    .load(errorId)
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            int viewHeight;
                            int viewWidth;
                            viewHeight= DensityUtil.dpToPx(imageView.getContext(), height);
                            // Horizontal: the view is viewHeight tall and viewHeight * aspectRatio
                            // wide, as in loadImageWithSize. Otherwise the first LayoutParams
                            // argument (width) gets viewHeight and the second gets
                            // height / aspectRatio. Example: 100 dp at density 2 is 200 px, ratio
                            // 2 gives 100, so the view becomes 200 px wide and 100 px tall. An
                            // aspectRatio of 0 makes the division infinite, and Math.round then
                            // gives Integer.MAX_VALUE.
                            LinearLayout.LayoutParams imgParams;
                            if (isHorizontal) {
                                viewWidth = Math.round(viewHeight * aspectRatio);
                                imgParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
                            } else {
                                viewWidth = Math.round(viewHeight / aspectRatio);
                                imgParams = new LinearLayout.LayoutParams(viewHeight, viewWidth);
                            }
                            imgParams.setMargins(DensityUtil.dpToPx(imageView.getContext(), 5), 0, DensityUtil.dpToPx(imageView.getContext(), 5), 0);
                            imageView.setLayoutParams(imgParams);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        }
    }

    /**
     * Decodes to a bitmap so it can be wrapped as a background drawable, and leaves the layout's
     * size alone.
     */
    public void loadBackground(String url, int errorId, final RelativeLayout relativeLayout) {
        if (relativeLayout == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.error(errorId);
        if (TextUtils.isEmpty(url)) {
            // The SimpleTarget is created without a size, so the bitmap is requested at its
            // original size rather than the layout's size.
            Glide.with(relativeLayout.getContext())
                    .asBitmap()
                    .load(errorId)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Built without Resources, so the drawable's density is not matched to
                            // the screen. Only onResourceReady is overridden, so a failed load
                            // leaves the old background in place and the error resource is not
                            // shown.
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            relativeLayout.setBackground(drawable);
                        }
                    });
        } else {
            Glide.with(relativeLayout.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            relativeLayout.setBackground(drawable);
                        }
                    });
        }
    }

    /**
     * Resizes the layout only in the empty-URL branch; the URL branch just sets the background.
     */
    public void loadBackgroundScaled(String url, int errorId, final RelativeLayout relativeLayout, final float width) {
        if (relativeLayout == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.error(errorId);
        if (TextUtils.isEmpty(url)) {
            Glide.with(relativeLayout.getContext())
                    .asBitmap()
                    .load(errorId)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int realWidth = resource.getWidth();
                            int realHeight = resource.getHeight();
                            int viewWidth = DensityUtil.dpToPx(relativeLayout.getContext(), width);
                            // Keeps the bitmap's proportions at the new width using integer math.
                            // For a 400x300 bitmap and a 200 px width, the height is 300*200/400 =
                            // 150 px. A bitmap of width zero would throw ArithmeticException.
                            int viewHeight = realHeight * viewWidth / realWidth;
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
                            layoutParams.setMargins(DensityUtil.dpToPx(relativeLayout.getContext(), 5), 0, DensityUtil.dpToPx(relativeLayout.getContext(), 5), 0);
                            relativeLayout.setLayoutParams(layoutParams);

                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            relativeLayout.setBackground(drawable);
                        }
                    });
        } else {
            Glide.with(relativeLayout.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            relativeLayout.setBackground(drawable);
                        }
                    });
        }
    }

    /**
     * Here the width is given in dp and the height is found by dividing by the ratio. As in
     * loadBackgroundScaled, only the empty-URL branch resizes.
     */
    public void loadBackgroundWithSize(String url, int errorId, final RelativeLayout relativeLayout, final float width, final float aspectRatio) {
        if (relativeLayout == null) {
            return;
        }

        RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options.error(errorId);
        if (TextUtils.isEmpty(url)) {
            Glide.with(relativeLayout.getContext())
                    .asBitmap()
                    .load(errorId)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int viewWidth = DensityUtil.dpToPx(relativeLayout.getContext(), width);
                            // If dpToPx gives 300 and the ratio is 1.5, the layout becomes 200 px
                            // tall. A ratio of zero gives infinity, which Math.round turns into
                            // Integer.MAX_VALUE.
                            int viewHeight = Math.round(viewWidth / aspectRatio);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
                            layoutParams.setMargins(DensityUtil.dpToPx(relativeLayout.getContext(), 5), 0, DensityUtil.dpToPx(relativeLayout.getContext(), 5), 0);
                            relativeLayout.setLayoutParams(layoutParams);

                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            relativeLayout.setBackground(drawable);
                        }
                    });
        } else {
            Glide.with(relativeLayout.getContext())
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            relativeLayout.setBackground(drawable);
                        }
                    });
        }
    }

    /**
     * Adds no error resource and has no empty-URL branch, so what an empty URL shows depends on
     * the caller's options. A null options argument gets a fresh default object.
     */
    public void loadImageWithOptions(String url, final ImageView imageView, RequestOptions options) {
        if (imageView == null) {
            return;
        }

        if (options == null) {
            options = new RequestOptions();
        }
        options.priority(Priority.HIGH);
        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Like loadImageWithOptions, but the error resource is added to the caller's options and, as
     * in loadImage, takes the place of an empty URL.
     */
    public void loadImageWithOptionsAndPlaceholder(String url, int errorId, final ImageView imageView, RequestOptions options) {
        if (imageView == null) {
            return;
        }

        if (options == null) {
            options = new RequestOptions();
        }
        options.priority(Priority.HIGH);
        options.error(errorId);

        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView.getContext())
                    .load(errorId)
                    .apply(options)
                    .into(imageView);
        } else {
            Glide.with(imageView.getContext())
                    .load(url)
                    .apply(options)
                    .into(imageView);
        }
    }

}
