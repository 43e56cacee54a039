/*
 * Hosts one WebView page whose URL comes from the "URL" argument written by createArgs and
 * newInstance. onViewCreated installs a client, passes the WebView and this fragment to
 * JSQUtil.configureWebViewAndBuildParams, and loads the URL through the overridable loadUrl,
 * sending the returned map as extra HTTP headers. Calls from the page's JavaScript reach
 * appHandler, which hands them to JsInteractFragment's dispatcher.
 */
package com.fenbevia.jsq.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.util.BaseWebViewClient;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.LogUtil;

import java.util.Map;

public class BaseWebViewFragment extends JsInteractFragment {

    public static final String DEFAULT_SHOP = "shop";

    private WebView webView;

    private ProgressBar progressBar;

    private String url;

    public static Bundle createArgs(String url) {
        Bundle args = new Bundle(1);
        args.putString("URL", url);
        return args;
    }

    public static BaseWebViewFragment newInstance(String url) {
        BaseWebViewFragment fragment = new BaseWebViewFragment();
        fragment.setArguments(createArgs(url));
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), null);
        webView = view.findViewById(R.id.common_web_view_id);
        progressBar = view.findViewById(R.id.common_progress_bar_id);
        return view;
    }

    @Override
    @JavascriptInterface
    public void appHandler(String request) {
        super.appHandler(request);
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the arguments or the key are missing, the URL is "", and it is still passed to
        // loadUrl.
        url = getArguments() != null ? getArguments().getString("URL", "") : "";
        webView.setWebViewClient(new BaseWebViewClient2());
        Map<String, String> params = JSQUtil.configureWebViewAndBuildParams(webView, this);
        LogUtil.log(String.format("url : %s", url));
        loadUrl(webView, url, params);
    }

    public String getUrl() {
        return url;
    }

    protected void loadUrl(WebView webView, String url, Map<String, String> params) {
        // WebView.loadUrl with a map sends the map entries as additional HTTP headers.
        webView.loadUrl(url, params);
    }

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.only_web_view_layout;
    }

    /**
     * Both callbacks are empty and do not call super, so BaseWebViewClient's page-start and
     * page-finish handling does not run.
     */
    private class BaseWebViewClient2 extends BaseWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @SuppressLint("AddJavascriptInterface")
        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
