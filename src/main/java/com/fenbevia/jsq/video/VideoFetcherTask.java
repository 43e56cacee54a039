/*
 * Runs a VideoAsyncTaskAction through AsyncTask: onStart on the UI thread before the work,
 * loadData in the background, and onResult on the UI thread afterwards. A null listener makes
 * every step do nothing, and a null result from loadData skips onResult.
 */
package com.fenbevia.jsq.video;

import android.os.AsyncTask;

public class VideoFetcherTask extends AsyncTask<Void, Void, VideoDataCenter> {
    private VideoAsyncTaskAction<VideoDataCenter> listener;

    public VideoFetcherTask(VideoAsyncTaskAction<VideoDataCenter> listener) {
        this.listener = listener;
    }


    @Override
    protected VideoDataCenter doInBackground(Void... voids) {
        VideoDataCenter result = null;
        if (listener != null) {
            result = listener.loadData();
        }
        return result;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected void onPostExecute(VideoDataCenter result) {
        super.onPostExecute(result);
        if (listener != null && result != null) {
            listener.onResult(result);
        }

    }
}
