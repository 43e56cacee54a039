/*
 * Part of the stand-in backend (see StubServer): one request as a handler sees it — path parameters,
 * query or form values, the JSON body or the multipart parts, and the signed-in user from the
 * Authorization header.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {
    public final StubServer server;
    public final String method;
    public final String version;
    public final String path;
    public final Map<String, String> pathParams;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final String token;
    /** The Host header as the client sent it (host:port), for URLs that point back at this server. */
    public final String host;
    /** The signed-in user's id, or null. */
    public final String uid;
    private final byte[] raw;

    Call(StubServer server, HttpExchange ex, String version, String path, Map<String, String> pathParams)
            throws IOException {
        this.server = server;
        this.method = ex.getRequestMethod();
        this.version = version;
        this.path = path;
        this.pathParams = pathParams;
        parseQuery(ex.getRequestURI().getRawQuery());
        raw = StubServer.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseQuery(new String(raw, StandardCharsets.UTF_8));
        }
        String h = ex.getRequestHeaders().getFirst("Host");
        this.host = h == null || h.isEmpty() ? "localhost:" + ex.getLocalAddress().getPort() : h;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        this.token = auth;
        this.uid = auth == null || auth.isEmpty() ? null : server.store.userOfToken(auth);
    }

    private void parseQuery(String query) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) params.put(StubServer.decode(pair), "");
            else params.put(StubServer.decode(pair.substring(0, eq)), StubServer.decode(pair.substring(eq + 1)));
        }
    }

    /** Splits a multipart body into text values (params) and file parts (files), by part name. */
    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > raw.length || (raw[start] == '-' && raw[start + 1] == '-')) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int end = next - 2 >= headEnd + 4 ? next - 2 : next;
            byte[] content = new byte[Math.max(0, end - headEnd - 4)];
            System.arraycopy(raw, headEnd + 4, content, 0, content.length);
            String name = attr(head, "name");
            if (name != null) {
                if (attr(head, "filename") != null || head.contains("application/octet-stream")) files.put(name, content);
                else params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 2;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The root of this server as the client reached it, e.g. https://localhost:18443 (no slash at the end). */
    public String baseUrl() {
        return "https://" + host;
    }

    /** The JSON body as an object (empty when the body is empty or a form). */
    public JSONObject body() {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        if (!s.startsWith("{")) return new JSONObject();
        return JSON.parseObject(s);
    }

    /** The raw body as text (for bodies that are a JSON array or a plain value). */
    public String text() {
        return new String(raw, StandardCharsets.UTF_8);
    }

    /** A value from the path, the query/form, or the JSON body, in that order. */
    public String param(String name) {
        if (pathParams.containsKey(name)) return pathParams.get(name);
        if (params.containsKey(name)) return params.get(name);
        Object v = body().get(name);
        return v == null ? null : String.valueOf(v);
    }

    public String require(String name) throws ApiError {
        String v = param(name);
        if (v == null || v.isEmpty()) throw new ApiError(400, 400, "缺少参数 " + name);
        return v;
    }

    public int intParam(String name, int def) {
        String v = param(name);
        try {
            return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
