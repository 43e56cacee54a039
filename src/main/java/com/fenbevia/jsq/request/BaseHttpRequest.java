/*
 * Core lifecycle for HTTP requests that turn a raw response into a typed result. onPrepare tells
 * load observers the load has started. loadInBackground calls fetchResponse and converts any
 * exception into a synthetic HttpResponse, so convertData always runs with the cache type NONE.
 * onResult tells load observers the load has ended, then calls handleResult. A
 * FailSessionException from handleResult is turned into onFail calls on the fail observers. The
 * URL is computed lazily and reset on each execution.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.bean.Response;
import com.fenbevia.jsq.exception.FailSessionException;
import com.fenbevia.jsq.exception.RuntimeCodeException;

import java.util.LinkedList;
import java.util.List;

/**
 * 原始的http请求结构
 */

public abstract class BaseHttpRequest<T> extends Request<Response<T>> {
    protected final List<LoadObserver> loadObservers;
    protected final List<OnFailSessionObserver> failObservers;

    public BaseHttpRequest() {
        loadObservers = new LinkedList<LoadObserver>();
        failObservers = new LinkedList<OnFailSessionObserver>();
    }

    /**
     * Called for fetched data and for error bodies; the CacheType tells implementations where the
     * data came from.
     */
    protected abstract T convertData(String jsonDta, int resCode, CacheType type);

    @Override
    protected void onResult(Response<T> response) {
        // Load end is signalled before the result is handled, so spinners stop even when handling
        // fails.
        for (LoadObserver observer : loadObservers) {
            observer.onLoadEnd();
        }
        try {
            // handleResult signals rejection by throwing; the exception's message and code go to
            // every fail observer.
            handleResult(response.getResult());
        } catch (FailSessionException e) {
            for (OnFailSessionObserver observer : failObservers) {
                observer.onFail(e.getMessage(), e.getCode());
            }
        }
    }

    public void removeLoadObserver(LoadObserver observer) {
        if (observer == null) return;
        loadObservers.remove(observer);
    }

    protected abstract void handleResult(T data) throws FailSessionException;

    @Override
    protected void onPrepare() {
        for (LoadObserver observer : loadObservers) {
            observer.onLoadStart();
        }
    }

    @Override
    public void executeTask() {
        // The cache is cleared before each run, so createUrl is recomputed if the parameters
        // changed since the last execution.
        clearUrlCache();
        super.executeTask();
    }

    private String cachedUrl;

    public final String getUrl() {
        // The URL is built once and then reused until clearUrlCache runs.
        return cachedUrl == null ? (cachedUrl = createUrl()) : cachedUrl;
    }

    protected String createUrl() {
        // By default the URL equals buildUrl; BaseFileUploadReq overrides this to add a query
        // string.
        return buildUrl();
    }

    protected abstract String buildUrl();

    public final void clearUrlCache() {
        cachedUrl = null;
    }

    public void removeFailObserver(OnFailSessionObserver observer) {
        if (observer == null) return;
        failObservers.remove(observer);
    }

    @Override
    protected Response<T> loadInBackground() {
        String msg = "";
        HttpResponse response;

        try {
            response = fetchResponse();
        } catch (RuntimeCodeException e) {
            msg = e.getMessage();
            // The synthetic response carries errorMessage's body and the exception's code, so
            // convertData still sees the failure code.
            response = new HttpResponse(getUrl(), errorMessage(e.getCode(), msg), e.getCode());
            e.printStackTrace();
        } catch (RuntimeException e) {
            msg = e.getMessage();
            // Unexpected failures are mapped to code -1.
            response = new HttpResponse(getUrl(), errorMessage(-1, msg), -1);
            e.printStackTrace();
        }
        return new Response<T>(response.getResponseCode(),
                msg,
                convertData(response.getData(), response.getResponseCode(), CacheType.NONE));
    }

    protected abstract HttpResponse fetchResponse();

    protected String errorMessage(int type, String msg) {
        // The default error body is empty; BaseJsonLoader supplies JSON instead.
        return "";
    }

    public void addLoadObserver(LoadObserver observer) {
        if (observer == null) return;
        loadObservers.add(observer);
    }

    public void addFailObserver(OnFailSessionObserver observer) {
        if (observer == null) return;
        failObservers.add(observer);
    }
    /**
     * 网络导致请求开始或者结束方法的回调
     */
    public interface LoadObserver {
        void onLoadEnd();
        void onLoadStart();
    }
}
