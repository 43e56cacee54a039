package com.fenbevia.jsq.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.request.BaseHttpRequest;
import com.fenbevia.jsq.request.OnParseObserver;

/**
 * Opaque white overlay with a centred progress spinner. It shows when a load starts and hides when
 * the load ends or a result is parsed. After the first parsed result it ignores later load starts,
 * so later reloads run without covering the content.
 */
public class LoadingLayout<T> extends FrameLayout implements BaseHttpRequest.LoadObserver, OnParseObserver<T> {
    /**
     * Set by onParsed and never cleared.
     */
    private boolean finished;

    public LoadingLayout(Context context) {
        super(context);
        initView();
    }


    @Override
    public void onLoadEnd() {
        // This hides the overlay without setting finished, so a load that ends without a parsed
        // result lets the next start show the spinner again.
        if(getVisibility() != GONE){
            setVisibility(GONE);
        }
    }


    @Override
    public void onLoadStart() {
        if (!finished && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    private void initView() {
        // The white background hides whatever lies under the overlay while it is visible.
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        setId(R.id.common_loading);
        // The spinner is a square dpToPx(30) pixels wide, centred in the overlay.
        int size = AppManager.getInstance().dpToPx(30);
        LayoutParams params = new LayoutParams(size, size, Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(getContext());
        addView(progressBar, params);
        setVisibility(GONE);
    }

    @Override
    public void onParsed(T result) {
        // Set before hiding, so a later onLoadStart cannot make the view visible again.
        finished = true;
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
    }
}
