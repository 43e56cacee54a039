/*
 * Loads a previously cached response for a BaseJsonLoader and delivers it through the loader's own
 * handling. loadInBackground asks the cache listener for data under the loader's URL. It converts
 * non-empty data as if it were a 200 response, passing along the cache's type. onResult then calls
 * the loader's handleResult so its parse observers receive the cached body. Loaders annotated
 * NoInitCacheRequest are skipped.
 */
package com.fenbevia.jsq.request;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenbevia.jsq.annotation.NoInitCacheRequest;
import com.fenbevia.jsq.bean.CacheResult;
import com.fenbevia.jsq.exception.FailSessionException;
import com.fenbevia.jsq.util.LogUtil;

import java.net.HttpURLConnection;
import java.util.Locale;

/**
 * 本地缓存数据加载
 */

public class CacheRequest<T> extends Request<com.fenbevia.jsq.bean.Result<T>> {

    private BaseJsonLoader<T> loader;
    private OnCacheResultListener cacheListener;

    public CacheRequest(BaseJsonLoader<T> loader, OnCacheResultListener listener) {
        this.loader = loader;
        this.cacheListener = listener;
    }

    @Override
    protected void onResult(com.fenbevia.jsq.bean.Result<T> result) {
        // Null means the cache was skipped or empty, so nothing is delivered.
        if (result == null) return;
        try {
            // FailSessionException is only printed here, so a bad cached result never reaches the
            // fail observers or triggers the 401 login redirect.
            loader.handleResult(result);
        } catch (FailSessionException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected com.fenbevia.jsq.bean.Result<T> loadInBackground() {
        // The annotation lets a loader class opt out of cached first results entirely.
        if (loader.getClass().isAnnotationPresent(NoInitCacheRequest.class)) return null;
        // The loader's URL is the key, which is the same URL convertData stores as the result's
        // request URL when saving.
        final String url = loader.getUrl();
        CacheResult cacheResult = cacheListener != null ? cacheListener.getCache(url) : null;
        if (LogUtil.debugEnabled) {
            LogUtil.info("http_cache", String.format(
                    Locale.CHINA,
                    "load http cache :\nurl : %1$s \nlocal data : %2$s",
                    url,
                    cacheResult == null ? "" : cacheResult.getData()
            ));
        }

        com.fenbevia.jsq.bean.Result<T> rsp = null;
        // The cache type passed along (LRU or DATABASE) keeps CacheWrapper.onOutput from writing
        // cached data back to the database.
        if (cacheResult != null && !TextUtils.isEmpty(cacheResult.getData())) {
            rsp = loader.convertData(cacheResult.getData(),
                    HttpURLConnection.HTTP_OK, cacheResult.getCacheType());
        }
        return rsp;
    }

    @Override
    protected void onPrepare() {

    }

    public interface OnCacheResultListener {
        @Nullable
        CacheResult getCache(String url);
    }
}
