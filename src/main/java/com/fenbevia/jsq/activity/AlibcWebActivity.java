/*
 * Opens a web page inside a page view through AliBaiChuanUtil instead of a plain URL load.
 * createIntent packs the URL and the trade parameters into intent extras. loadUrlWithHeaders reads
 * them back and hands the page view to AliBaiChuanUtil.openUrlPage, with display parameters built
 * from clientType and trade parameters built from pId, aId, taoKeAppKey and sellerId.
 */
package com.fenbevia.jsq.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenbevia.jsq.util.AliBaiChuanUtil;

import java.util.HashMap;
import java.util.Map;

public class AlibcWebActivity extends BaseWebActivity {
    /**
     * loadUrlWithHeaders reads these extras back by the same key names, so renaming a key on only
     * one side breaks the lookup.
     */
    public static Intent createIntent(Context context, String url, String clientType, String pId,
                                      String aId, String taoKeAppKey, String sellerId) {
        Intent intent = new Intent(context, AlibcWebActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("clientType", clientType);
        intent.putExtra("pId", pId);
        intent.putExtra("aId", aId);
        intent.putExtra("taoKeAppKey", taoKeAppKey);
        intent.putExtra("sellerId", sellerId);
        return intent;
    }

    @Override
    @JavascriptInterface
    public String appHandler(String msg) {
        return super.appHandler(msg);
    }

    /**
     * The headers argument is not passed on; openUrlPage receives an empty map in its place.
     */
    @Override
    protected void loadUrlWithHeaders(WebView webView, String url, Map<String, String> headers) {
        AliBaiChuanUtil util = AliBaiChuanUtil.getInstance();
        util.openUrlPage(this, "", url, webView,
                util.createNativeShowParams(getIntent().getStringExtra("clientType")),
                util.createTaokeParams(this, getIntent().getStringExtra("pId"),
                        getIntent().getStringExtra("aId"), getIntent().getStringExtra("taoKeAppKey"),
                        getIntent().getStringExtra("sellerId")),
                new HashMap<>());
    }
}
