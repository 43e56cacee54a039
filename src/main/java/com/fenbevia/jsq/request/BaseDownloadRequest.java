/*
 * Base for downloads that stream a URL through HttpFileFetcher and report start and finish to
 * registered observers. onPrepare announces the start to each observer. loadInBackground then
 * fetches with this object as the progress listener, so subclasses receive the bytes through
 * onData. It runs the onResultCode hook and folds any exception into a Response code and message.
 * onResult reports that code to every observer, with success meaning exactly 200.
 */
package com.fenbevia.jsq.request;

import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.bean.Response;
import com.fenbevia.jsq.exception.RuntimeCodeException;
import com.fenbevia.jsq.util.http.HttpFileFetcher;
import com.fenbevia.jsq.util.http.OnFileProgressListener;

import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.List;

/**
 * 普通的文件下载任务
 */

public abstract class BaseDownloadRequest extends Request<Response<Void>>
        implements OnFileProgressListener {

    /**
     * The same URL is used for fetching and for every observer callback, so it should stay stable
     * for the request's lifetime.
     */
    protected abstract String getUrl();

    private List<OnDownLoadObserver> observers;

    public BaseDownloadRequest() {
        observers = new LinkedList<OnDownLoadObserver>();
    }

    @Override
    protected void onResult(Response<Void> response) {
        // Only HTTP 200 counts as success; hook-produced codes such as -409600 report success as
        // false.
        boolean success = response.getResponseCode() == HttpURLConnection.HTTP_OK;
        for (OnDownLoadObserver observer : observers) {
            observer.onFinish(getUrl(), response.getResponseCode(), success);
        }
    }

    public void removeObserver(OnDownLoadObserver observer) {
        if (observer == null) return;
        observers.remove(observer);
    }

    @Override
    protected void onPrepare() {
        for (OnDownLoadObserver observer : observers) {
            observer.onStart(getUrl());
        }
    }

    @Override
    protected Response<Void> loadInBackground() {
        // Defaults are used if an unexpected exception escapes before a code is read.
        String msg = "";
        int responseCode = -1;
        try {
            HttpResponse response = fetch(getUrl(), this);
            responseCode = response.getResponseCode();
            // Subclasses can veto a 200 by throwing here. For example, FileRequest throws -409600
            // when the rename fails, and that code then replaces 200 in the returned Response.
            onResultCode(responseCode);
        } catch (RuntimeCodeException e) {
            // The exception's own code becomes the response code, so observers see the specific
            // failure.
            responseCode = e.getCode();
            msg = e.getMessage();
            e.printStackTrace();
        } catch (RuntimeException e) {
            // Any other runtime failure is reported as code -1 with the exception's message.
            responseCode = -1;
            msg = e.getMessage();
            e.printStackTrace();
        }
        // Downloads carry no body, so the result is always null and only the code and message
        // matter.
        return new Response<Void>(responseCode, msg, null);
    }

    /**
     * Runs on the background path right after the fetch; the default accepts every code.
     */
    protected void onResultCode(int resCode) throws RuntimeCodeException {

    }

    protected HttpResponse fetch(String url, OnFileProgressListener listener) {
        // Passing the listener lets HttpFileFetcher push each data chunk to onData as it arrives.
        return HttpFileFetcher.download(url, listener);
    }

    public void addObserver(OnDownLoadObserver observer) {
        if (observer == null) return;
        observers.add(observer);
    }

    public interface OnDownLoadObserver {
        void onStart(String url);
        void onFinish(String url, int resultCode, boolean success);
    }
}
