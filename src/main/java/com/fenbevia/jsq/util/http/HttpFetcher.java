package com.fenbevia.jsq.util.http;

import com.fenbevia.jsq.bean.NameValueParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Desc : http基础工具，打开连接并拼接查询参数
 */
public final class HttpFetcher {

    public static HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Appends the params as a URL-encoded query string.
     */
    public static String appendParams(String url, List<NameValueParams> params) {
        return buildUrl(url, params, true);
    }

    /**
     * Appends the form fields as a plain query string; file parts show their file names. The
     * result serves only for logging.
     */
    public static String buildFormUrl(String url, List<NameValueParams> formContent) {
        return buildUrl(url, formContent, false);
    }

    /**
     * Joins the params as name=value pairs with '&' and appends them after '?', or after '&'
     * when the url already has a query. A null or empty list gives the url unchanged.
     */
    public static String buildUrl(String url, List<NameValueParams> params, boolean encode) {
        if (params == null || params.isEmpty()) {
            return url;
        }

        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (NameValueParams nvp : params) {
            builder.append(separator)
                    .append(encode ? encode(nvp.getName()) : nvp.getName())
                    .append('=')
                    .append(encode ? encode(nvp.getValue()) : nvp.getValue());
            separator = '&';
        }
        return builder.toString();
    }

    /**
     * UTF-8 form encoding; a null value is sent as an empty string.
     */
    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
