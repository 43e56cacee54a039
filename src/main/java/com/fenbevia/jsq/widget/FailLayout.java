package com.fenbevia.jsq.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.request.OnFailSessionObserver;
import com.fenbevia.jsq.request.OnParseObserver;
import com.fenbevia.jsq.request.Request;

/**
 * Error overlay bound to one Request. On a failure it shows the message and an icon and text
 * chosen by error code, and a click on its reload area runs the request again. Once any result has
 * been parsed it hides, and it ignores all later failures.
 */
public class FailLayout<T> extends FrameLayout implements OnFailSessionObserver, OnParseObserver<T>, View.OnClickListener {
    private Request request;
    /**
     * Set by the first parsed result and never cleared, so failures after a successful load never
     * bring the overlay back.
     */
    private boolean loaded;

    public FailLayout(Context context) {
        super(context);
        initView();
    }

    @Override
    public void onFail(String msg, int errorCode) {
        // The overlay shows only when it is hidden and nothing has loaded yet; a second failure
        // while it is already visible keeps the first message.
        if (!loaded && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            findViewById(R.id.common_loading_id).setOnClickListener(this);
            TextView reloadView = (TextView) findViewById(R.id.common_content_id);
            TextView tvHint = (TextView) findViewById(R.id.common_hint);
            tvHint.setText(msg);
            // -1 marks a connection failure
            if (errorCode != -1) {
                // Any other code, for example a server status such as 500, gets the generic error
                // icon and text.
                reloadView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.default_error_icon, 0, 0);
                reloadView.setText(R.string.fail_init);
            } else {
                reloadView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.fail_connect_icon, 0, 0);
                reloadView.setText(R.string.fail_connect);
            }


        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_loading_id) {
            if (request != null) {
                // The overlay stays visible while the retry runs; it is hidden only when a result
                // is parsed.
                request.executeTask();
            }
        }
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public void onParsed(T result) {
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }
        loaded = true;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.fail_layout, this);
        setId(R.id.common_fail);
        setVisibility(GONE);
    }
}
