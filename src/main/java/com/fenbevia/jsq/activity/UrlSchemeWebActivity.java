/*
 * Opens a web page whose address is taken from the "path" query parameter of the launching
 * intent's data URI, resolved through UrlUtil and handed out by getLoadUrl.
 */
package com.fenbevia.jsq.activity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.fenbevia.jsq.util.UrlUtil;

public class UrlSchemeWebActivity extends BaseWebActivity {

    private String path;

    @Override public String getLoadUrl() {
        return path;
    }

    protected void loadPathFromUri(Uri uri) {
        path = UrlUtil.resolveUrl(uri.getQueryParameter("path"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The path is read before super.onCreate; with no data URI it stays null.
        Uri data = getIntent().getData();
        if(data != null)    loadPathFromUri(data);
        super.onCreate(savedInstanceState);
    }

    @JavascriptInterface @Override public String appHandler(String json) {
        return super.appHandler(json);
    }
}
