/*
 * Adds two-level response caching to a BaseJsonLoader by attaching itself as the loader's load,
 * fail and output listener. When the loader starts a network load, a CacheRequest is run on the
 * main thread to serve cached data first. When a 200 result is output, fresh network data is saved
 * to the database and to memory, and database hits are promoted to memory. Lookups check the
 * static memory cache before ClientDbHelper. ETag reads and writes also go through the database
 * under the loader's URL.
 */
package com.fenbevia.jsq.request;

import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.bean.CacheResult;
import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.Result;
import com.fenbevia.jsq.db.ClientDbHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

/**
 * 执行缓存加载
 */

public class CacheWrapper<T, P extends BaseJsonLoader<T>> implements
        BaseHttpRequest.LoadObserver,
        OnFailSessionObserver,
        BaseJsonLoader.OnOutputListener<T>,
        CacheRequest.OnCacheResultListener {

    /**
     * The cache is shared by all wrappers and capped at 12 entries keyed by URL hashCode; weak
     * references let the garbage collector clear strings, so a key can map to a cleared reference.
     */
    private static LruCache<Integer, Reference<String>> memoryCache = new LruCache<>(12);

    protected P loader;
    private CacheRequest<T> cacheRequest;

    public CacheWrapper(P loader) {
        // Registration happens before the field is set, and the loader keeps a reference to this
        // wrapper through these lists.
        loader.addLoadObserver(this);
        loader.addFailObserver(this);
        loader.addOutputListener(this);
        this.loader = loader;
    }

    @Override
    public void onOutput(String jsonData, Result<T> result, CacheType type) {
        if (result.getEvenCode() != HttpURLConnection.HTTP_OK) return;

        switch (type) {
        // Data read from memory is already in memory, so nothing is stored.
        case LRU:
            break;
        case NONE:
            // Fresh network data is saved with an empty ETag and the result code, then falls
            // through to the memory put.
            ClientDbHelper.getInstance().saveRequest(
                    result.getRequestUrl(), jsonData, "", result.getEvenCode());
            // 新数据写入数据库后同样放入内存缓存
        default:
            // Both database hits and fresh data reach this line, so later lookups are served from
            // memory.
            memoryCache.put(result.getRequestUrl().hashCode(), new WeakReference<>(jsonData));
            break;
        }
    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void onLoadStart() {
        // Each network load start fires a cache load, so cached data can appear before the network
        // result.
        sendCacheRequest();
    }

    @Override
    public void onFail(String msg, int resultCode) {}

    public String getCachedETag() {
        return ClientDbHelper.getInstance().getETag(loader.getUrl());
    }

    protected void sendCacheRequest() {
        // The cache request is only started from the main thread, and one CacheRequest is created
        // lazily and reused for later loads.
        if (AppManager.getInstance() != null
                && AppManager.getInstance().isMainThread(Thread.currentThread())) {
            if (cacheRequest == null)
                cacheRequest = new CacheRequest<T>(loader, this);
            cacheRequest.executeTask();
        }
    }

    public void saveETag(String eTag) {
        ClientDbHelper.getInstance().updateETag(loader.getUrl(), eTag);
    }

    @Nullable
    @Override
    public CacheResult getCache(String url) {
        // Lookup order is memory, then database; an empty database value counts as a miss and
        // returns null.
        int hash = url.hashCode();
        Reference<String> ref = memoryCache.get(hash);
        String data = ref == null ? null : ref.get();
        if (data != null) return new CacheResult(url, data, CacheType.LRU);
        else if (!TextUtils.isEmpty(data = ClientDbHelper.getInstance().getResponseData(url)))
            return new CacheResult(url, data, CacheType.DATABASE);
        else return null;
    }
}
