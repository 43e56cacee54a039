/*
 * Glide bitmap transformation that shrinks an image by a sampling factor, tints it with a color
 * and blurs it. It uses RenderScript where possible and falls back to FastBlur. The constructors
 * fill in defaults and the app-wide Glide pool. transform draws into a pooled bitmap, and equals,
 * hashCode and updateDiskCacheKey all depend on radius, sampling and color, so Glide keeps
 * differing settings apart in its caches.
 */
package com.fenbevia.jsq.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.internal.FastBlur;
import jp.wasabeef.glide.transformations.internal.RSBlur;

public class BlurTransformation extends BitmapTransformation {
    
    private static String charsetName = "UTF-8";
    
    private static Charset charset = Charset.forName(charsetName);
    
    /**
     * This id, together with radius, sampling and color, feeds hashCode and the disk cache key.
     */
    private static final String transformationId = "com.kevin.glidetest.BlurTransformation";
    
    private static final byte[] idBytes = transformationId.getBytes(charset);
    
    private static int defaultRadius = 25;
    
    private static int defaultSampling = 1;
    
    /**
     * ARGB tint drawn over the shrunk image before blurring; its alpha sets how strongly it covers
     * the picture.
     */
    private static int defaultColor = 0xaaffffff;
    
    private Context context;
    
    private BitmapPool bitmapPool;
    
    private int radius;
    
    private int sampling;
    
    private int color;
    
    /**
     * Reused on every call. Only right and bottom are set, to the source size, so left and top
     * stay 0.
     */
    private final Rect bounds = new Rect();

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), defaultRadius, defaultSampling, defaultColor);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool) {
        this(context, bitmapPool, defaultRadius, defaultSampling, defaultColor);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius) {
        this(context, bitmapPool, radius, defaultSampling, defaultColor);
    }
    
    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, defaultSampling, defaultColor);
    }
    
    public BlurTransformation(Context context, int radius, int sampling) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling, defaultColor);
    }

    public BlurTransformation(Context context, int radius, int sampling, int color) {
        this(context, Glide.get(context).getBitmapPool(), radius, sampling, color);
    }

    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int sampling,
            int color) {
        // Stores the application context, which RSBlur receives on each blur, rather than the
        // caller's context.
        this.context = context.getApplicationContext();
        this.bitmapPool = bitmapPool;
        this.radius = radius;
        this.sampling = sampling;
        this.color = color;
    }
    
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth,
            int outHeight) {
        bounds.right = toTransform.getWidth();
        bounds.bottom = toTransform.getHeight();

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // sampling must be at least 1, because 0 throws ArithmeticException here. With sampling 4,
        // a 400x300 source gives a 100x75 bitmap.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        // Takes a bitmap from the pool given at construction, not from the pool argument, and
        // creates one when that pool has none to offer.
        Bitmap bitmap = bitmapPool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        // Clears to the tint's RGB with zero alpha, so old contents of a reused pool bitmap cannot
        // show through transparent source pixels.
        bitmap.eraseColor(color & 0x00ffffff);
        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling lets the source and bounds be drawn in full-size coordinates and
        // still exactly fill the smaller bitmap.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);

        Paint paint = new Paint();
        // Bitmap filtering smooths the downscale instead of picking single pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // The same paint now carries the tint and fills the whole area on top of the drawn image.
        paint.setColor(color);
        canvas.drawRect(bounds, paint);
        
        // RenderScript blur is used from API 18. On an RSRuntimeException, or on older devices,
        // FastBlur does the blur instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                RSBlur.blur(context, bitmap, radius);
                return bitmap;
            } catch (RSRuntimeException e) {
                return FastBlur.blur(bitmap, radius, true);
            }
        } else {
            return FastBlur.blur(bitmap, radius, true);
        }
    }
    
    @Override
    public boolean equals(Object o) {
        // Instances are equal when radius, sampling and color match, as in hashCode and the cache
        // key.
        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            return radius == other.radius && sampling == other.sampling && color == other.color;
        }

        return false;
    }
    
    @Override
    public int hashCode() {
        int result = transformationId.hashCode();
        // Seeded with the id's hash and combined with the multiplier 31 over the same three fields
        // that equals compares.
        result = 31 * result + radius;
        result = 31 * result + sampling;
        result = 31 * result + color;
        return result;
    }
    
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        // The bar separators keep settings apart that would concatenate alike, such as radius 1
        // with sampling 12 against radius 11 with sampling 2. Color is printed as a signed int, so
        // the default color becomes -1426063361.
        messageDigest.update(("|" + radius + "|" + sampling + "|" + color).getBytes(charset));
    }
}
