package com.fenbevia.jsq.widget;

import android.content.Context;

import com.fenbevia.jsq.request.LocalRequest;

public class LocalLoadingLayout<T> extends LoadingLayout<T> implements LocalRequest.OnLocalLoadListener<T> {

    public LocalLoadingLayout(Context context) {
        super(context);
    }

    @Override
    public void onStart() {
        // A local start goes through onLoadStart, which does nothing once a result has been parsed.
        onLoadStart();
    }

    @Override
    public void onLoaded(T result) {
        onParsed(result);
    }

    @Override
    public void onData(T result) {
    }
}
