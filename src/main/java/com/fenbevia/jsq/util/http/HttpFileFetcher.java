package com.fenbevia.jsq.util.http;

import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Locale;

/**
 * Desc : 文件下载，把响应体分块交给OnFileProgressListener，支持从某一偏移量续传
 */
public final class HttpFileFetcher {

    public static HttpResponse download(String url, OnFileProgressListener listener) throws RuntimeException {
        return fetch(url, 0, listener);
    }

    /**
     * Asks for the body from offset on with a Range header when offset is above 0. A 200 or 206
     * body is passed to the listener, with the body length (the remaining bytes for a 206);
     * listener.finish runs in every case. The returned response carries the code and an empty
     * body.
     *
     * @throws RuntimeException with the IOException as its cause when the transfer or a listener
     *                          write fails; a RuntimeException from the listener passes unchanged
     */
    public static HttpResponse fetch(String url, long offset, OnFileProgressListener listener)
            throws RuntimeException {
        LogUtil.debug("http_file_url : ", url);
        try {
            HttpURLConnection conn = HttpFetcher.openConnection(url);
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            if (offset > 0) {
                conn.setRequestProperty("Range", String.format(Locale.CHINA, "bytes=%d-", offset));
            }

            int resCode = conn.getResponseCode();
            if (resCode == HttpURLConnection.HTTP_OK || resCode == HttpURLConnection.HTTP_PARTIAL) {
                long bodyLen = conn.getContentLength();
                InputStream in = conn.getInputStream();
                byte[] buffer = new byte[100 * 1024];
                int count;
                try {
                    while ((count = in.read(buffer)) != -1) {
                        listener.onData(buffer, 0, count, bodyLen);
                    }
                } finally {
                    in.close();
                }
            }
            LogUtil.debug("http_file_result : ", String.format(Locale.CHINA, "%d %s", resCode, url));
            return new HttpResponse(url, "", resCode);
        } catch (SocketTimeoutException e) {
            throw new RuntimeException("网速不给力，请稍后再访问", e);
        } catch (MalformedURLException e) {
            throw new RuntimeException("请求地址格式不正确", e);
        } catch (IOException e) {
            throw new RuntimeException("网络不给力，请检查网络设置", e);
        } finally {
            try {
                listener.finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
