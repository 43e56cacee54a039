package com.fenbevia.jsq.widget;

import android.content.Context;

import com.fenbevia.jsq.request.LocalRequest;

import java.util.Collection;

/**
 * Empty placeholder driven by a local load. Start and the background data call leave its
 * visibility unchanged.
 */
public class LocalEmptyLayout<E, C extends Collection<E>> extends EmptyLayout<E,C> implements LocalRequest.OnLocalLoadListener<C> {


    public LocalEmptyLayout(Context context) {
        super(context);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onLoaded(C result) {
        // result must not be null, because onParsed calls size() on it.
        onParsed(result);
    }

    @Override
    public void onData(C result) {

    }
}
