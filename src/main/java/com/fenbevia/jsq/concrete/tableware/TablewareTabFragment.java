/*
 * Shows a web view that loads a fixed shop page once the fragment's view exists, and passes
 * activity results on to that web view.
 */
package com.fenbevia.jsq.concrete.tableware;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.web.library.groups.webviewsdk.core.WMWebView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.fragment.BaseFragment;

public class TablewareTabFragment extends BaseFragment {
    private WMWebView webView;

    /**
     * Skips loading when the view has not been inflated yet or the fragment is detached from its
     * activity.
     */
    private void loadUrl(String url) {
        if (webView == null || !isAdded()) {
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters of the root element in the XML are not
        // applied by the inflater.
        View mRootView = inflater.inflate(R.layout.tableware_tab_layout, null);

        webView = (WMWebView) mRootView.findViewById(R.id.common_web_view_id);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after createView has set webView, so the guard in loadUrl passes while the fragment
        // is attached.
        loadUrl("https://shop.example/saas/retail/shop/index");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so that flows the web page started through an activity can receive
        // their answer.
        webView.onActivityResult(requestCode, resultCode, data);
    }

}
