/*
 * Cache wrapper for paged loaders. Only successful, non-empty page results reach the base output
 * handling. The cache is read at load start for page 0 and after a failed load of any later page.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.Result;

import java.net.HttpURLConnection;
import java.util.List;

public class PageCacheWrapper<T, P extends PageLoader<T>> extends CacheWrapper<List<T>, P> {

    public PageCacheWrapper(P loader) {
        super(loader);
    }

    @Override
    public  void onOutput(String jsonData, Result<List<T>> result, CacheType cacheType) {
        // Results that are not 200 or have a null body stop here and never reach super.onOutput.
        if(result.getEvenCode() != HttpURLConnection.HTTP_OK) return ;
        if(result.getBody() == null) return ;

        super.onOutput(jsonData, result, cacheType);
    }

    @Override
    public void onLoadStart() {
        // Reads the cache at load start only while on the first page.
        if(loader.getPageNum() == 0) {
            sendCacheRequest();
        }
    }

    @Override
    public void onFail(String message, int code) {
        super.onFail(message, code);
        // A failed later page (pageNum above 0) falls back to the cached data.
        if(loader.getPageNum() > 0) {
            sendCacheRequest();
        }
    }
}
