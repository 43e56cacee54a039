/*
 * Opens a web page in a WMWebView screen. The address comes from the "URL" intent extra that
 * newIntent sets, or from a fixed shop index address when that extra is missing or empty. Back
 * presses walk the page history before the screen closes, and activity results and resume events
 * are passed on to the web view.
 */
package com.fenbevia.jsq.concrete.main.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.web.library.groups.webviewsdk.core.WMWebView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;

@InitTitle(getTitle = R.string.active_hint24, getBackIcon = R.drawable.ico_close_nav)
public class ShopActivity extends LoadingActivity {
    private WMWebView webView;
    /**
     * Start the screen with this intent, because initContent reads back the same "URL" key.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra("URL", url);
        return intent;
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * This method, onBackPressed and onResume all dereference webView, so they rely on initContent
     * having already assigned it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while the web view has history; the activity closes only from the
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentView(R.layout.shop_layout);
        webView = ((WMWebView) findViewById(R.id.common_web_view_id));
        String url = getIntent().getStringExtra("URL");
        // TextUtils.isEmpty covers both an absent extra (null) and an empty string, so either one
        // falls back to the shop index.
        if (TextUtils.isEmpty(url)) {
            url = "https://retail-shop.example/saas/retail/YOUR_BU_ID/YOUR_APP_ID/shop/index";
        }
        loadUrl(url);
    }
}
