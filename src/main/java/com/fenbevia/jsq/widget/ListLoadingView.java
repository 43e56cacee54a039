package com.fenbevia.jsq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbevia.jsq.R;

/**
 * List footer row that inflates a layout with a label and a progress bar; setLoading updates both
 * at once. The one-argument constructor delegates to the two-argument one, which looks up both
 * child views. The setters therefore work as soon as either constructor returns.
 */
public class ListLoadingView extends LinearLayout {
    private TextView loadMoreText;
    private ProgressBar progressBar;

    public ListLoadingView(Context context) {
        this(context, null);
    }

    public void setLoading(String loadingText, boolean loadingBarVisible) {
        setLoadingText(loadingText);
        setLoadingBarVisibility(loadingBarVisible);
    }

    public void setLoadingBarVisibility(boolean visibility) {
        // False uses GONE, so the bar also gives up its space.
        progressBar.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setLoadingText(String loadingText) {
        // Null and empty text both show an empty label.
        loadMoreText.setText(TextUtils.isEmpty(loadingText) ? "" : loadingText);
    }

    public ListLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.listfooter_more, this);
        loadMoreText = (TextView) findViewById(R.id.load_more);
        progressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_progress);
    }
}
