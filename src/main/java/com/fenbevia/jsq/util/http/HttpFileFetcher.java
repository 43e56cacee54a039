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
     * body is passed to the listener from offset on (a 200 body's first offset bytes are skipped),
     * with the remaining length;
     * listener.finish runs in every case. The returned response carries the code and an empty
     * body.
     *
     * @throws RuntimeException with the IOException as its cause when the transfer, a listener
     *                          write or a finish after the transfer fails; a RuntimeException from
     *                          the listener passes unchanged
     */
    public static HttpResponse fetch(String url, long offset, OnFileProgressListener listener)
            throws RuntimeException {
        LogUtil.debug("http_file_url : ", url);
        boolean transferred = false;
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
                    if (resCode == HttpURLConnection.HTTP_OK && offset > 0) {
                        long skipped = 0;
                        while (skipped < offset
                                && (count = in.read(buffer, 0, (int) Math.min(buffer.length, offset - skipped))) != -1) {
                            skipped += count;
                        }
                        if (bodyLen >= 0) {
                            bodyLen = Math.max(0, bodyLen - offset);
                        }
                    }
                    while ((count = in.read(buffer)) != -1) {
                        listener.onData(buffer, 0, count, bodyLen);
                    }
                } finally {
                    in.close();
                }
            }
            LogUtil.debug("http_file_result : ", String.format(Locale.CHINA, "%d %s", resCode, url));
            transferred = true;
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
                // A transfer that failed already keeps its own exception.
                if (transferred) {
                    throw new RuntimeException("网络不给力，请检查网络设置", e);
                }
                e.printStackTrace();
            }
        }
    }
}
