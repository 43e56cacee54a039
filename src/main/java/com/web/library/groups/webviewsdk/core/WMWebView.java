/*
 * Adds the app ticket as an "appTicket" header to every page load whose host equals the one
 * WebViewSdk holds. This covers loads started from code through loadUrl and links the page
 * follows, which the WebViewClient cancels and restarts through loadUrl. A 401 on a main-frame
 * page of that host is reported through WebViewSdk.notifyAuthExpired. File inputs go through
 * showFileChooser, which keeps the page's callback until onActivityResult answers it.
 */
package com.web.library.groups.webviewsdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView for the shop pages set up in WebViewSdk. Pages of the SDK's host are loaded with the app
 * ticket in the "appTicket" header. A page's file input opens a picker; its result must be passed
 * on from the hosting activity or fragment through onActivityResult.
 */
public class WMWebView extends WebView {
    /**
     * Used only to recognise the picker's result in onActivityResult, so it must differ from the
     * hosting activity's own request codes.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x5701;

    /**
     * The page's pending file callback, at most one at a time; null when no picker is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WMWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only GET main-frame loads are restarted, since loadUrl cannot resend a request
                // body. Otherwise false lets the WebView navigate by itself.
                if (request.isForMainFrame() && "GET".equalsIgnoreCase(request.getMethod())
                        && !TextUtils.isEmpty(WebViewSdk.getInstance().getAppTicket())
                        && isSdkHost(request.getUrl())) {
                    // This goes through the overridden loadUrl below, which adds the header;
                    // returning true drops the original navigation, so the page loads once.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Below API 24 only this form is called, and only for main-frame navigations.
                if (!TextUtils.isEmpty(WebViewSdk.getInstance().getAppTicket()) && isSdkHost(Uri.parse(url))) {
                    view.loadUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Subresource errors are ignored; only the page itself answering 401 counts as an
                // expired ticket.
                if (request.isForMainFrame() && errorResponse.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED
                        && isSdkHost(request.getUrl())) {
                    WebViewSdk.getInstance().notifyAuthExpired();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                             FileChooserParams params) {
                return showFileChooser(callback, params);
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        String ticket = WebViewSdk.getInstance().getAppTicket();
        if (!TextUtils.isEmpty(ticket) && isSdkHost(Uri.parse(url))) {
            Map<String, String> headers = new HashMap<>();
            headers.put("appTicket", ticket);
            super.loadUrl(url, headers);
        } else {
            super.loadUrl(url);
        }
    }

    /**
     * Delivers the picked files to the page; results for other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        // parseResult gives null when the picker was cancelled, which tells the page no file was
        // chosen; clearing the field makes the callback answered only once.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }

    /**
     * The picker can be opened only from an activity context; otherwise the page gets no files.
     */
    private boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (!(getContext() instanceof Activity)) {
            return false;
        }
        // A callback still waiting is answered with null before it is replaced, so the earlier
        // input gets an answer.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
            return true;
        } catch (ActivityNotFoundException e) {
            // If no app can pick files, the callback is forgotten and false tells the WebView that
            // no chooser was shown.
            filePathCallback = null;
            return false;
        }
    }

    private boolean isSdkHost(Uri uri) {
        String host = WebViewSdk.getInstance().getHost();
        // The match is exact and case-insensitive: a subdomain does not match, and nothing matches
        // before WebViewSdk.init has set a host.
        return host != null && host.equalsIgnoreCase(uri.getHost());
    }
}
