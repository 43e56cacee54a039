package com.fenbevia.jsq.activity;

import android.net.Uri;
import android.os.Bundle;

/**
 * Base of the screens that can be opened by a URI. The URI's parameters are read before
 * super.onCreate, so they are set by the time initContent runs.
 */
public abstract class UrlSchemeActivity extends ShareActivity {

    /**
     * Called only when the intent carries a URI.
     */
    protected abstract void parseSchemeUri(Uri uri);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri data = getIntent().getData();
        if (data != null) parseSchemeUri(data);
        super.onCreate(savedInstanceState);
    }
}
