/*
 * Shows the same web-view screen as ShopActivity, with an optional header title.
 * newIntentWithTitle adds a "title" extra, and initContent writes it into the header text view
 * before loading the page. The address comes from the "URL" extra, or from a fixed shop index
 * address when that extra is null or empty. Back presses step through page history first, and
 * results and resume events are forwarded to the web view.
 */
package com.fenbevia.jsq.concrete.main.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.web.library.groups.webviewsdk.core.WMWebView;
import com.fenbevia.jsq.R;
import com.fenbevia.jsq.activity.LoadingActivity;
import com.fenbevia.jsq.annotation.InitTitle;

/**
 * No title resource is given here, so the header text is set only from the intent extra, when
 * there is one.
 */
@InitTitle(getBackIcon = R.drawable.ico_close_nav)
public class ShopActivityNew extends LoadingActivity {

    private WMWebView webView;
    private TextView titleView5;

    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, ShopActivityNew.class);
        intent.putExtra("URL", url);
        return intent;
    }

    public static Intent newIntentWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, ShopActivityNew.class);
        intent.putExtra("URL", url);
        intent.putExtra("title", title);
        return intent;
    }

    private void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Like onBackPressed and onResume, this uses webView and so assumes initContent has run.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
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
        // The header view is looked up from shop_layout by its common id, so the layout must
        // contain common_header_title.
        titleView5 = (TextView) findViewById(R.id.common_header_title);
        String url = getIntent().getStringExtra("URL");
        String title = getIntent().getStringExtra("title");
        // Only a null title is skipped; an empty string still replaces the header text with
        // nothing.
        if (title != null) {
            titleView5.setText(title);
        }
        // Both null and "" fall back to the fixed shop index address.
        if (TextUtils.isEmpty(url)) {
            url = "https://retail-shop.example/saas/retail/YOUR_BU_ID/YOUR_APP_ID/shop/index";
        }
        loadUrl(url);
    }
}
