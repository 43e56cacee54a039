/*
 * Sends HTTP requests over HttpURLConnection objects opened by HttpFetcher and turns each reply
 * into a response object holding a URL string, the body text and the status code. put and post
 * send a JSON string as the body, and postMultipart streams text, file, byte-array and
 * input-stream parts as a multipart body. get and delete put their parameters in the URL, send no
 * body and also return the ETag header. Every method configures the connection, adds the caller's
 * headers, writes any body, reads the status, reads the stream picked by getResponseStream and
 * logs through logResult. I/O failures are rethrown as RuntimeException with a Chinese user-facing
 * message, with the original exception kept as the cause.
 */
package com.fenbevia.jsq.util.http;

import com.fenbevia.jsq.bean.GetResponse;
import com.fenbevia.jsq.bean.HttpParamType;
import com.fenbevia.jsq.bean.HttpResponse;
import com.fenbevia.jsq.bean.NameValueParams;
import com.fenbevia.jsq.exception.TypeMisMatchException;
import com.fenbevia.jsq.util.LogUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Locale;

/**
 * Desc : restful请求集合，在HttpFetcher的基础上封装各种http请求方法
 */
public final class RestfulHttpFetcher {
    /**
     * put request with a json body
     *
     * @param url     request url
     * @param headers headers list
     * @param json    body data in json format
     * @return http response object
     * @throws RuntimeException
     */
    public static HttpResponse put(String url,
                                   List<NameValueParams> headers,
                                   String json)
            throws RuntimeException {

        // fullUrl joins the address and the JSON text only for the debug log and the returned
        // HttpResponse; the connection below is opened on url alone.
        String fullUrl = url + json;
        LogUtil.debug("http_put_url : ", fullUrl);

        try {
            HttpURLConnection conn = HttpFetcher.openConnection(url);
            // Timeouts are in milliseconds, so 15 * 1000 gives 15 seconds both to connect and to
            // wait on each read.
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setUseCaches(false);

            // 设置可读入
            conn.setDoInput(true);
            // 设置可输出
            conn.setDoOutput(true);
            // 设置请求方法
            conn.setRequestMethod("PUT");

            // A null or empty header list is skipped. addRequestProperty appends instead of
            // replacing, so a caller header named like one of the fixed headers below ends up
            // sending both values.
            if (null != headers && !headers.isEmpty()) {
                for (NameValueParams nvp : headers) {
                    conn.addRequestProperty(nvp.getName(), nvp.getValue());
                }
            }
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.addRequestProperty("Accept-Charset", "UTF-8");
            // Unlike the other fixed headers, Cache-Control uses setRequestProperty, so it
            // replaces any Cache-Control value the caller passed.
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("User-Agent", "Mozilla/5.0(Linux;U;Android 4.4.2;en-us;Nexus 5) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
            conn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // The headers must be captured before getOutputStream connects, because
            // getRequestProperties throws IllegalStateException on a connected URLConnection.
            String reqHeader = "";
            if (LogUtil.debugEnabled) {
                reqHeader = conn.getRequestProperties().toString();
            }

            /*******************远程调用*******************************/
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            // The JSON is framed by a CRLF before and after it. writeBytes emits the low byte of
            // each char, which is exact for these ASCII characters, while the JSON itself is
            // encoded as UTF-8.
            ds.writeBytes("\r\n");
            ds.write(json.getBytes("UTF-8"));
            ds.writeBytes("\r\n");
            ds.flush();
            // Closing the output stream completes the request body; the status is only read
            // afterwards.
            ds.close();

            // getResponseCode sends the request if needed and blocks for the status line, so a
            // slow server raises SocketTimeoutException here.
            int resCode = conn.getResponseCode();
            InputStream iStream = getResponseStream(resCode, conn);

            // A null stream is replaced by an empty byte stream so the loop below simply yields an
            // empty string. No charset is given, so the reply is decoded with the platform default
            // charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    iStream != null ? iStream : new ByteArrayInputStream("".getBytes())
            ));
            StringBuilder result = new StringBuilder(30);
            String temp;
            try {
                // readLine drops line terminators, so a body "{\n\"a\":1\n}" is returned as
                // "{\"a\":1}".
                while ((temp = reader.readLine()) != null) {
                    result.append(temp);
                }
            } finally {
                reader.close();
            }
            String resStr = result.toString();
            logResult("http_put_result： ", resCode, resStr, fullUrl, reqHeader);

            return new HttpResponse(fullUrl, resStr, resCode);
        } catch (SocketTimeoutException e) {
            throw new RuntimeException("网速不给力，请稍后再访问", e);
        } catch (MalformedURLException e) {
            throw new RuntimeException("请求地址格式不正确", e);
        } catch (IOException e) {
            throw new RuntimeException("网络不给力，请检查网络设置", e);
        }
    }


    /**
     * post request with a json body
     *
     * @param url     request url
     * @param headers headers list
     * @param json    body data in json format
     * @return http response object
     * @throws RuntimeException
     */
    public static HttpResponse post(String url,
                                    List<NameValueParams> headers,
                                    String json)
            throws RuntimeException {

        // Same flow as put; only the request method differs.
        String fullUrl = url + json;
        LogUtil.debug("http_post_url : ", fullUrl);

        try {
            HttpURLConnection conn = HttpFetcher.openConnection(url);
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setUseCaches(false);

            // 设置可读入
            conn.setDoInput(true);
            // 设置可输出
            conn.setDoOutput(true);
            // 设置请求方法
            conn.setRequestMethod("POST");

            // Caller headers come first, then the same fixed headers as put, with the same
            // append-versus-replace behaviour.
            if (null != headers && !headers.isEmpty()) {
                for (NameValueParams nvp : headers) {
                    conn.addRequestProperty(nvp.getName(), nvp.getValue());
                }
            }
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.addRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("User-Agent", "Mozilla/5.0(Linux;U;Android 4.4.2;en-us;Nexus 5) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
            conn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");

            String reqHeader = "";
            if (LogUtil.debugEnabled) {
                reqHeader = conn.getRequestProperties().toString();
            }

            /*******************远程调用*******************************/
            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
            // Same CRLF framing around the UTF-8 JSON bytes as in put.
            ds.writeBytes("\r\n");
            ds.write(json.getBytes("UTF-8"));
            ds.writeBytes("\r\n");
            ds.flush();
            ds.close();

            int resCode = conn.getResponseCode();
            InputStream iStream = getResponseStream(resCode, conn);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    iStream != null ? iStream : new ByteArrayInputStream("".getBytes())
            ));
            StringBuilder result = new StringBuilder(30);
            String temp;
            try {
                while ((temp = reader.readLine()) != null) {
                    result.append(temp);
                }
            } finally {
                reader.close();
            }
            String resStr = result.toString();
            logResult("http_post_result： ", resCode, resStr, fullUrl, reqHeader);

            return new HttpResponse(fullUrl, resStr, resCode);
        } catch (SocketTimeoutException e) {
            throw new RuntimeException("网速不给力，请稍后再访问", e);
        } catch (MalformedURLException e) {
            throw new RuntimeException("请求地址格式不正确", e);
        } catch (IOException e) {
            throw new RuntimeException("网络不给力，请检查网络设置", e);
        }
    }

    /**
     * post multipart form request, supports text, file, byte array and input stream parts
     *
     * @param url         request url
     * @param headers     headers list
     * @param formContent form body content
     * @return http response object
     */
    public static HttpResponse postMultipart(String url,
                                             List<NameValueParams> headers,
                                             List<NameValueParams> formContent) {

        // As in put, this string only feeds the log and the returned HttpResponse; the connection
        // is opened on url.
        String fullUrl = HttpFetcher.buildFormUrl(url, formContent);
        LogUtil.debug("http_post_url : ", fullUrl);

        try {
            HttpURLConnection conn = HttpFetcher.openConnection(url);
            // 60 seconds for connecting and for each read, four times the limit of the JSON
            // methods.
            conn.setReadTimeout(60 * 1000);
            conn.setConnectTimeout(60 * 1000);
            conn.setUseCaches(false);

            // 设置可读入
            conn.setDoInput(true);
            // 设置可输出
            conn.setDoOutput(true);
            // 设置请求方法
            conn.setRequestMethod("POST");

            if (null != headers && !headers.isEmpty()) {
                for (NameValueParams nvp : headers) {
                    conn.addRequestProperty(nvp.getName(), nvp.getValue());
                }
            }

            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.addRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Cache-Control", "no-cache");
            conn.addRequestProperty("User-Agent", "Mozilla/5.0(Linux;U;Android 4.4.2;en-us;Nexus 5) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");
            // The boundary in this header must match, character for character, the delimiter lines
            // written before each part and after the last one. Changing one without the others
            // makes the server unable to split the parts.
            conn.addRequestProperty("Content-Type", "multipart/form-data; boundary=***********************");

            String head = "";
            if (LogUtil.debugEnabled) {
                head = conn.getRequestProperties().toString();
            }


            DataOutputStream ds = new DataOutputStream(conn.getOutputStream());

            // With a null or empty formContent, the body consists only of the closing delimiter
            // written after the loop.
            if (null != formContent && !formContent.isEmpty()) {
                HttpParamType cType;
                for (NameValueParams nvp : formContent) {
                    // Each part starts with CRLF, "--", the boundary and CRLF, which also ends the
                    // previous part's data before the next header block.
                    ds.writeBytes("\r\n--***********************\r\n");
                    cType = nvp.getType();
                    // A null type makes the enum switch throw NullPointerException. A type with no
                    // case here writes only the delimiter line, with no headers or data.
                    switch (cType) {
                        case TEXT_:
                            // Text parts carry only a field name, declared as UTF-8 JSON, followed
                            // by the value's UTF-8 bytes.
                            ds.write(("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"\r\n").getBytes("UTF-8"));
                            ds.write("Content-Type: application/json; charset=UTF-8\r\n".getBytes("UTF-8"));
                            ds.write("Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes("UTF-8"));
                            ds.write(nvp.getValue().getBytes("UTF-8"));
                            break;

                        case FILE_:
                            // For file parts the value string is sent as the filename, while the
                            // bytes are read from getFile.
                            ds.write(("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"; filename=\"" + nvp.getValue() + "\"\r\n").getBytes("UTF-8"));
                            ds.write("Content-Type: application/octet-stream\r\n".getBytes("UTF-8"));
                            ds.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes("UTF-8"));
                            FileInputStream fis = new FileInputStream(nvp.getFile());
                            try {
                                // 100 * 1024 = 102400-byte chunks. Only count bytes of each read
                                // are written, so a short final read is never padded.
                                byte[] buffer = new byte[100 * 1024];
                                int count;
                                while ((count = fis.read(buffer)) != -1) {
                                    ds.write(buffer, 0, count);
                                }
                            } finally {
                                // The file is closed even if a write to the connection fails
                                // partway.
                                fis.close();
                            }
                            break;

                        case BYTE_ARRAY_:
                            ds.write(("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"; filename=\"" + nvp.getValue() + "\"\r\n").getBytes("UTF-8"));
                            ds.write("Content-Type: application/octet-stream\r\n".getBytes("UTF-8"));
                            ds.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes("UTF-8"));
                            // The byte-array body writes itself directly into the request stream
                            // after the part headers.
                            nvp.getByteArrayBody().writeTo(ds);
                            break;

                        case INPUT_STREAM_:
                            ds.write(("Content-Disposition: form-data; name=\"" + nvp.getName() + "\"; filename=\"" + nvp.getValue() + "\"\r\n").getBytes("UTF-8"));
                            ds.write("Content-Type: application/octet-stream\r\n".getBytes("UTF-8"));
                            ds.write("Content-Transfer-Encoding: binary\r\n\r\n".getBytes("UTF-8"));
                            // The stream taken from the part is read to its end and closed in the
                            // finally block, so it cannot be reused after this call.
                            InputStream inStream = nvp.getInputStreamBody().getInputStream();
                            try {
                                byte[] buffer = new byte[100 * 1024];
                                int count;
                                while ((count = inStream.read(buffer)) != -1) {
                                    ds.write(buffer, 0, count);
                                }
                            } finally {
                                inStream.close();
                            }
                            break;
                    }
                }
            }
            // The final delimiter adds "--" after the boundary, which marks the end of the
            // multipart body for the server.
            ds.writeBytes("\r\n--***********************--\r\n");
            ds.flush();
            ds.close();

            /*******************远程调用*******************************/
            int resCode = conn.getResponseCode();
            InputStream iStream = getResponseStream(resCode, conn);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    iStream != null ? iStream : new ByteArrayInputStream("".getBytes())
            ));
            StringBuilder result = new StringBuilder(30);
            String temp;
            try {
                while ((temp = reader.readLine()) != null) {
                    result.append(temp);
                }
            } finally {
                reader.close();
            }
            String resStr = result.toString();
            // The log receives the headers captured before the body was written, for the same
            // IllegalStateException reason as in put.
            logResult("http_post_result： ", resCode, resStr, fullUrl, head);

            return new HttpResponse(fullUrl, resStr, resCode);
        } catch (SocketTimeoutException e) {
            throw new RuntimeException("网速不给力，请稍后再访问", e);
        } catch (MalformedURLException e) {
            throw new RuntimeException("请求地址格式不正确", e);
        } catch (IOException e) {
            throw new RuntimeException("网络不给力，请检查网络设置", e);
        } catch (TypeMisMatchException e) {
            throw new RuntimeException("获取的参数类型不匹配", e);
        }
    }

    public static GetResponse delete(String url, List<NameValueParams> headers, List<NameValueParams> params)
            throws RuntimeException {

        // Unlike put and post, the built URL with its parameters is the address actually opened
        // below.
        String fullUrl = HttpFetcher.buildUrl(url, params, true);
        LogUtil.debug("http_delete_url: ", fullUrl);

        try {
            HttpURLConnection conn = HttpFetcher.openConnection(fullUrl);
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            conn.setUseCaches(false);
            // 设置可读入
            conn.setDoInput(true);
            // 设置可输出
            conn.setDoOutput(false);
            // 设置请求方法
            conn.setRequestMethod("DELETE");

            if (null != headers && !headers.isEmpty()) {
                for (NameValueParams nvp : headers) {
                    conn.addRequestProperty(nvp.getName(), nvp.getValue());
                }
            }

            String reqHeader = "";
            if (LogUtil.debugEnabled) {
                reqHeader = conn.getRequestProperties().toString();
            }

            /*******************远程调用*******************************/
            StringBuilder result = new StringBuilder(30);
            // Reading follows the same pattern as the other methods: status first, then the stream
            // chosen by getResponseStream, with an empty fallback.
            int resCode = conn.getResponseCode();
            InputStream iStream = getResponseStream(resCode, conn);

            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    iStream != null ? iStream : new ByteArrayInputStream("".getBytes())
            ));
            String temp;
            try {
                while ((temp = reader.readLine()) != null) {
                    result.append(temp);
                }
            } finally {
                reader.close();
            }
            String resStr = result.toString();

            logResult("http_delete_result： ", resCode, resStr, fullUrl, reqHeader);
            // getHeaderField returns null when the server sent no ETag, so the response then
            // carries a null tag.
            return new GetResponse(fullUrl, resStr, resCode, conn.getHeaderField("ETag"));
        } catch (SocketTimeoutException e) {
            throw new RuntimeException("网速不给力，请稍后再访问", e);
        } catch (MalformedURLException e) {
            throw new RuntimeException("请求地址格式不正确", e);
        } catch (IOException e) {
            throw new RuntimeException("网络不给力，请检查网络设置", e);
        }
    }

    public static GetResponse get(String url,
                                  List<NameValueParams> headers,
                                  List<NameValueParams> params)
            throws RuntimeException {

        String fullUrl = HttpFetcher.buildUrl(url, params, true);
        LogUtil.debug("http_get_url : ", fullUrl);

        try {
            HttpURLConnection conn = HttpFetcher.openConnection(fullUrl);
            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(15 * 1000);
            // This is the only method that allows caching, so an installed response cache may
            // serve the reply.
            conn.setUseCaches(true);
            // 设置可读入
            conn.setDoInput(true);
            // 设置可输出
            conn.setDoOutput(false);
            // 设置请求方法
            conn.setRequestMethod("GET");

            // 设置请求头
            if (null != headers && !headers.isEmpty()) {
                for (NameValueParams nvp : headers) {
                    // setRequestProperty replaces instead of appending, so if headers lists the
                    // same name twice, only the last value is sent.
                    conn.setRequestProperty(nvp.getName(), nvp.getValue());
                }
            }

            String reqHeader = "";
            if (LogUtil.debugEnabled) {
                reqHeader = conn.getRequestProperties().toString();
            }

            /*******************远程调用*******************************/
            int resCode = conn.getResponseCode();
            InputStream iStream = getResponseStream(resCode, conn);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    iStream != null ? iStream : new ByteArrayInputStream("".getBytes())
            ));
            StringBuilder result = new StringBuilder(30);
            String temp;

            try {
                while ((temp = reader.readLine()) != null) {
                    result.append(temp);
                }
            } finally {
                reader.close();
            }
            String resStr = result.toString();
            logResult("http_get_result： ", resCode, resStr, fullUrl, reqHeader);
            // The ETag is read after the body has been consumed; header fields stay available on
            // the connection.
            return new GetResponse(fullUrl, resStr, resCode, conn.getHeaderField("ETag"));
        } catch (SocketTimeoutException e) {
            throw new RuntimeException("网速不给力，请稍后再访问", e);
        } catch (MalformedURLException e) {
            throw new RuntimeException("请求地址格式不正确", e);
        } catch (IOException e) {
            throw new RuntimeException("网络不给力，请检查网络设置", e);
        }
    }

    /**
     * @param resCode  http response code
     * @param conn     http connection instance
     * @return inputStream
     * @throws IOException
     */
    public static InputStream getResponseStream(int resCode, HttpURLConnection conn) throws IOException {
        // Only exactly 200 reads the normal input stream. Any other code, including other 2xx or
        // 304, goes through getErrorStream, which may return null, and that is why every caller
        // falls back to an empty stream.
        return resCode == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
    }

    private static void logResult(String tag, int resCode, String resStr, String url, String head) {
        // Returning early skips building the format string when debug logging is off.
        if (!LogUtil.debugEnabled) {
            return;
        }

        // The positional indices reorder the arguments. URL and header print first, then code and
        // body. Example: code 404 with body "{}" prints "responseCode : 404" then "result : {}".
        String str = String.format(Locale.CHINA, "http debug info :\n" +
                " url : %3$s\n" +
                " header : %4$s\n" +
                " responseCode : %1$d\n" +
                " result : %2$s", resCode, resStr, url, head);

        // The log level follows the status: 200 logs as debug, 304 as info, and every other code
        // as error.
        switch (resCode) {
            case HttpURLConnection.HTTP_OK:
                LogUtil.debug(tag, str);
                break;
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                LogUtil.info(tag, str);
                break;
            default:
                LogUtil.error(tag, str);
                break;
        }
    }
}
