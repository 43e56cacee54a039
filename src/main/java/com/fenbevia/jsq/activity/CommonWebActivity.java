package com.fenbevia.jsq.activity;

import android.webkit.WebView;

import java.util.Map;

/**
 * Web page loaded without the app's request headers, for pages outside the app's own site.
 */
public class CommonWebActivity extends BaseWebActivity {

    protected void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    @Override
    protected void loadUrlWithHeaders(WebView webView, String url, Map<String, String> headers) {
        loadUrl(webView, url);
    }
}
