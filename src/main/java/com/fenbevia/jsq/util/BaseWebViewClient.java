/*
 * Routes links opened in a WebView by scheme. tel: opens the dialer, mailto: goes to
 * AppUtil.sendEmail, and weixin: goes to an ACTION_VIEW intent. Any other URL is loaded by the
 * view itself before Android O, and from O on it is left to the WebView. The request-based
 * callback forwards to the string one, and any SSL error cancels the load.
 */
package com.fenbevia.jsq.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseWebViewClient extends WebViewClient {

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels on every SSL error, so a page with a certificate problem is not shown.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            if (url.startsWith("tel:")) {
                // ACTION_DIAL only fills in the number in the dialer and places no call. The page
                // is then reloaded and the URL is reported as handled.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse(url));
                view.getContext().startActivity(intent);
                view.reload();
                return true;
            } else if (url.startsWith("mailto:")) {
                String patternStr = "\\s*mailto\\s*:\\s*([A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,6})";
                Pattern pattern = Pattern.compile(patternStr);
                final Matcher matcher = pattern.matcher(url);
                // If the pattern finds no address, this branch falls through to the default
                // loading below, so the WebView gets the mailto: URL.
                if (matcher.find()) {
                    String email = matcher.group(1);
                    if (email != null) {
                        // The whole mailto: URL is passed, wrapped in a one-element array, not the
                        // matched address.
                        AppUtil.sendEmail(view.getContext(), new String[]{url});
                    }
                    return true;
                }
            } else if (url.startsWith("weixin:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }
        } catch (RuntimeException e) {
            // A runtime failure in any branch, such as no app to handle the intent, is logged and
            // falls through to the default loading below.
            e.printStackTrace();
        }

        // Before O the view loads the URL itself and reports it as handled. From O on, returning
        // false lets the WebView load it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            view.loadUrl(url);
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return this.shouldOverrideUrlLoading(webView, request.getUrl().toString());
        }
        return false;
    }

}
