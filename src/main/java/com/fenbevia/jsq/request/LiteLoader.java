/*
 * Adds loadOffline, which feeds already-available text through the same convertData and
 * handleResult path as a network response, with the given cache type. An AsyncTask does the
 * conversion off the main thread and delivers the result in onPostExecute.
 */
package com.fenbevia.jsq.request;

import android.os.AsyncTask;

import com.fenbevia.jsq.bean.CacheType;
import com.fenbevia.jsq.exception.FailSessionException;

import java.net.HttpURLConnection;

public abstract class LiteLoader<T> extends BaseJsonLoader<T> {
    public void loadOffline(String data, CacheType cacheType) {
        // A new task is needed on every call, because an AsyncTask instance can execute only once.
        new OfflineDataHandler(data, cacheType).execute();
    }

    private class OfflineDataHandler extends AsyncTask<Void, Void, com.fenbevia.jsq.bean.Result<T>> {
        private String data;
        private CacheType cacheType;

        OfflineDataHandler(String data, CacheType cacheType) {
            this.data = data;
            this.cacheType = cacheType;
        }

        @Override
        protected com.fenbevia.jsq.bean.Result<T> doInBackground(Void... params) {
            // The offline text is treated as a successful HTTP 200 response, tagged with the
            // caller's cacheType.
            return convertData(data, HttpURLConnection.HTTP_OK, cacheType);
        }

        @Override
        protected void onPostExecute(com.fenbevia.jsq.bean.Result<T> result) {
            super.onPostExecute(result);
            try {
                // FailSessionException is only printed here; it is not passed on to the caller.
                handleResult(result);
            } catch (FailSessionException e) {
                e.printStackTrace();
            }
        }
    }
}
