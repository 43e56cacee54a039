/*
 * AsyncTask that runs one ImageDataCenter load through an AsyncTaskAction: onPreLoad on the UI
 * thread before the work starts, load in the background, then onLoaded on completion. A null
 * listener turns every step into a no-op.
 */
package com.fenbevia.jsq.image;

import android.os.AsyncTask;

public class ImageFetcherTask extends AsyncTask<Void, Void, ImageDataCenter>
{
    private AsyncTaskAction<ImageDataCenter> listener;
    public ImageFetcherTask(AsyncTaskAction<ImageDataCenter> listener)
    {
        this.listener = listener;
    }

    @Override
    protected ImageDataCenter doInBackground( Void... voids )
    {
        ImageDataCenter retVal = null;
        if( this.listener != null ){
            retVal = this.listener.load();
        }
        return retVal;
    }

    @Override protected void onPreExecute()
    {
        super.onPreExecute();
        if( this.listener != null ){
            this.listener.onPreLoad();
        }
    }

    @Override protected void onPostExecute( ImageDataCenter imageDataCenter )
    {
        super.onPostExecute( imageDataCenter );
        // A null result from load skips onLoaded, so the listener gets no callback at all.
        if( this.listener != null && imageDataCenter != null ){
            this.listener.onLoaded(imageDataCenter);
        }
    }
}
