/*
 * Converts between a parameter map and a URL query string. buildQuery joins pairs as written,
 * without encoding. parseQuery reads the raw query of a URI and, by default, URL-decodes keys and
 * values as UTF-8.
 */
package com.web.library.groups.webviewsdk.query;

import android.text.TextUtils;

import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlQuery {

    public static String buildQuery(Map<String, String> params) {
        StringBuffer stringBufferParams = new StringBuffer();
        if (params != null) {
            for (String key : params.keySet()) {
                // Null or empty keys are skipped. Values are appended as they are, so a null value
                // is written as "null".
                if (!TextUtils.isEmpty(key)) {
                    stringBufferParams.append(key + "=" + params.get(key) + "&");
                }
            }
            // Drops the trailing "&". For example, {a=1, b=2} gives "a=1&b=2", in the map's
            // iteration order. A null or empty map gives "".
            if (stringBufferParams.length() > 0) {
                stringBufferParams.deleteCharAt(stringBufferParams.length() - 1);
            }
        }
        return stringBufferParams.toString();
    }

    public static Map<String, String> parseQuery(String url) {
        return parseQuery(url, true);
    }

    /**
     * Parses the query of the url into a map. Pairs that are not exactly "key=value" are skipped.
     */
    public static Map<String, String> parseQuery(String url, boolean decode) {
        Map<String, String> params = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }

        try {
            // A URISyntaxException from a malformed url ends up in the catch below, and the method
            // returns whatever was collected before it.
            URI uri = new URI(url);
            String query = uri.getRawQuery();

            if (query == null || "".equals(query)) {
                return params;
            }

            String[] paramsArray = query.split("&");
            if (paramsArray == null || paramsArray.length == 0) {
                return params;
            }

            for (String param : paramsArray) {
                // String.split drops trailing empty parts. "a=" therefore yields one part and is
                // skipped, while "a=b=c" yields three parts and is also skipped.
                String[] kv = param.split("=");
                if (kv != null && kv.length == 2) {
                    String v;
                    String k;
                    if (decode) {
                        k = URLDecoder.decode(kv[0], "UTF-8");
                        // The raw query is split first, then key and value are decoded once each.
                        // For example, "%2525" becomes "%25", and "+" becomes a space.
                        v = URLDecoder.decode(kv[1], "UTF-8");
                    } else {
                        k = kv[0];
                        v = kv[1];
                    }
                    // With a repeated key, the later pair overwrites the earlier one.
                    params.put(k, v);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return params;
    }
}
