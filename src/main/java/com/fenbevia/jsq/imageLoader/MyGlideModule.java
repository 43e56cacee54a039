/*
 * Sets the size of Glide's app-wide memory cache and bitmap pool from the runtime's heap limit.
 */
package com.fenbevia.jsq.imageLoader;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The annotation lets Glide's annotation processor find this module and apply it when Glide
 * starts.
 */
@GlideModule
public class MyGlideModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //设置全局默认配置

        //设置内存缓存大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Each of the two caches gets a sixth of the heap limit: a 192 MB limit gives 32 MB
        // apiece, so together they can hold a third of it.
        int memoryCacheSize = maxMemory / 6;// 使用可用最大内存的1/6作为缓存
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
    }
}
