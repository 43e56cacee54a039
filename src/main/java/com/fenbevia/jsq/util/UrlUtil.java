/*
 * Builds absolute URLs by joining a path onto a root with a single slash between them and by
 * adding a scheme where none is present.
 */
package com.fenbevia.jsq.util;

import android.text.TextUtils;

import com.fenbevia.jsq.app.Server;

public final class UrlUtil {

    public static String joinUrl(String root, String url) {
        if(TextUtils.isEmpty(root) || TextUtils.isEmpty(url)) {
            // If either side is empty the two are simply concatenated, and String.format renders
            // null as "null".
            return String.format("%1$s%2$s", root, url);
        }
        // Both "a/" + "/b" and "a" + "b" give "a/b"; when exactly one side has the slash, the two
        // are concatenated as they are.
        if (root.endsWith("/") && url.startsWith("/")) {
            return new StringBuilder(root).deleteCharAt(root.length() - 1).append(url).toString();
        } else if (!root.endsWith("/") && !url.startsWith("/")) {
            return root + "/" + url;
        } else {
            return String.format("%1$s%2$s", root, url);
        }
    }

    public static String addHttpPrefix(String url) {
        if (url == null) {
            return "";
        }
        return url.matches("^http(s)?://.+") ? url : "http://" + url;
    }

    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return Server.getServerUrl();
        }
        if (url.matches("^http(s)?://.+")) {
            return url;
        }
        if (url.matches("^file://.+")) {
            return url;
        }
        return joinUrl(Server.getServerUrl(), url);
    }
}
