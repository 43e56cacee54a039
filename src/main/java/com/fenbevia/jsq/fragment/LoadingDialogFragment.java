/*
 * Gives dialog fragments typed access to the observer roles of their host activity. Each getter
 * reads the activity attached at call time and returns it cast to one request-observer interface,
 * or null when the activity does not implement it. Nothing is cached, so the result follows
 * whichever activity the fragment is attached to.
 */
package com.fenbevia.jsq.fragment;

import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnFailSessionObserver2;
import com.fenbevia.jsq.request.OnLoadObserver2;

/**
 * describe: 对话框基类
 */

public abstract class LoadingDialogFragment extends BaseDialogFragment {

    @Nullable
    public OnFailSessionObserver getFailSessionObserver() {
        // getActivity() is null while the fragment is detached, and instanceof is false for null,
        // so every getter then returns null rather than throwing.
        FragmentActivity activity = getActivity();
        return activity instanceof OnFailSessionObserver ? (OnFailSessionObserver) activity : null;
    }

    @Nullable
    public BaseHttpRequest.LoadObserver getLoadObserver() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseHttpRequest.LoadObserver ? (BaseHttpRequest.LoadObserver) activity : null;
    }

    @Nullable
    public OnLoadObserver2 getLoadObserver2() {
        FragmentActivity activity = getActivity();
        return activity instanceof OnLoadObserver2 ? (OnLoadObserver2) activity : null;
    }

    @Nullable
    public OnFailSessionObserver2 getFailSessionObserver2() {
        FragmentActivity activity = getActivity();
        return activity instanceof OnFailSessionObserver2 ? (OnFailSessionObserver2) activity : null;
    }
}
