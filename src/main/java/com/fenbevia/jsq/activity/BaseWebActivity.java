package com.fenbevia.jsq.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.fenbevia.jsq.R;
import com.fenbevia.jsq.concrete.main.dietary.share.SharePlanFragment;
import com.fenbevia.jsq.util.BaseWebViewClient;
import com.fenbevia.jsq.util.JSQUtil;
import com.fenbevia.jsq.util.UrlUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web page with the title bar and the page calls of JsInteractActivity. It loads the "URL" extra,
 * and the page title becomes the bar title.
 */
public class BaseWebActivity extends JsInteractActivity {

    private WebView webView;

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra("URL", url);
        return intent;
    }

    /**
     * Subclasses may set their own layout. It must hold the WebView R.id.common_web_view_id.
     */
    public void initLayout() {
        setContentView(R.layout.base_web_layout);
    }

    public String getLoadUrl() {
        return getIntent().getStringExtra("URL");
    }

    /**
     * The headers are the app parameters that JSQUtil builds, the token among them.
     */
    protected void loadUrlWithHeaders(WebView webView, String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    @Override
    protected WebView getWebView() {
        return webView;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        initLayout();
        webView = (WebView) findViewById(R.id.common_web_view_id);
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setWebChromeClient(new TitleWebChromeClient());
        Map<String, String> headers = JSQUtil.configureWebViewAndBuildParams(webView, this);
        String url = getLoadUrl();
        loadUrlWithHeaders(webView, url == null ? "" : url, headers);
    }

    /**
     * A back callback set by the page through setNavigationBtn is called instead of going back.
     * Otherwise back goes through the page history before leaving.
     */
    @Override
    public void onBackPressed() {
        Object callback = webView == null ? null : webView.getTag(R.id.common_exit);
        if (callback != null && !TextUtils.isEmpty(callback.toString())) {
            JSONObject methodJson = new JSONObject();
            try {
                methodJson.put("method", callback.toString());
                Object params = webView.getTag(R.id.common_back);
                methodJson.put("params", params == null ? new JSONObject() : params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callH5Handler(methodJson);
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onRightIconClick(View v) {
        shareFromPage();
    }

    @Override
    protected void onRightTextClick(View v) {
        shareFromPage();
    }

    /**
     * Shares what the page set through showShareButton: its mini program when given, else a link
     * to its url, or to the page shown when it gave none.
     */
    private void shareFromPage() {
        JSONObject wx = (JSONObject) webView.getTag(R.id.wx);
        if (wx != null) {
            shareWXMiniProgram(wx);
            return;
        }
        Object path = webView.getTag(R.id.common_path);
        String url = path == null || TextUtils.isEmpty(path.toString()) ? webView.getUrl() : UrlUtil.resolveUrl(path.toString());
        enqueueDialog(SharePlanFragment.newInstance(webView.getTitle(), "", url, "", "",
                (String) webView.getTag(R.id.common_share), (String) webView.getTag(R.id.common_id)));
    }

    private class TitleWebChromeClient extends ImageChooserWebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            setTitleText(title);
        }
    }
}
