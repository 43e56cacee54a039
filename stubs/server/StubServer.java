/*
 * Stand-in for the app's backend, which can't be had here: a small working replacement of that server.
 * It listens on this machine's loopback only, speaks HTTPS with a certificate made here at first start
 * (keytool), keeps its data in memory and in data/store.json, and computes every answer from what it was
 * sent and what it stores. Paths are /api/{version}{path}, as Server.getApiBaseUrl and the request
 * classes build them; groups of paths are registered by the *Routes classes beside this one.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    public static final int DEFAULT_PORT = 18443;
    public static final String STORE_PASSWORD = "stubserver";

    /** The handler of one path: returns the JSON answer (object, array or null for an empty body). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean login;
        final Handler handler;

        Route(String method, String path, boolean login, Handler handler) {
            this.method = method;
            this.login = login;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(sb, "([^/]+)");
            }
            m.appendTail(sb);
            pattern = Pattern.compile(sb.toString());
        }
    }

    private static StubServer running;

    /** Holds seed/ (shipped data). */
    public final File home;
    /** Holds what the server writes: store.json, uploaded files and its certificate. */
    public final File data;
    public final Store store;
    private final List<Route> routes = new ArrayList<>();
    private HttpsServer http;

    private StubServer(File home, File data) {
        this.home = home;
        this.data = data;
        this.store = new Store(new File(data, "store.json"));
    }

    /** Starts the server once per process, at the port, seed folder and data folder given. */
    public static synchronized StubServer start(int port, File home, File data) throws Exception {
        if (running != null) return running;
        StubServer s = new StubServer(home, data);
        Routes.registerAll(s);
        s.listen(port);
        running = s;
        // Tests loaded in another class loader reach the store through this (as a java.util.Map).
        System.getProperties().put("jsq.stubserver.store", s.store);
        return s;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File home = new File(args.length > 1 ? args[1] : "stubs/server");
        start(port, home, new File(home, "data"));
        log("listening on https://localhost:" + port + "/api/");
    }

    public static void log(String line) {
        System.out.println("[server] " + line);
    }

    /** The trust store (PKCS12, password STORE_PASSWORD) holding the certificate of the server using data. */
    public static File trustStore(File data) throws Exception {
        ensureCertificate(data);
        return new File(data, "trust.p12");
    }

    public void open(String method, String path, Handler handler) {
        routes.add(new Route(method, path, false, handler));
    }

    public void auth(String method, String path, Handler handler) {
        routes.add(new Route(method, path, true, handler));
    }

    private void listen(int port) throws Exception {
        ensureCertificate(data);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(data, "server.p12"))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.setExecutor(Executors.newFixedThreadPool(8));
        http.createContext("/", this::serve);
        http.start();
    }

    private static synchronized void ensureCertificate(File data) throws Exception {
        File keyStore = new File(data, "server.p12");
        File trust = new File(data, "trust.p12");
        if (keyStore.exists() && trust.exists()) return;
        data.mkdirs();
        File cert = new File(data, "server.crt");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        run(keytool, "-genkeypair", "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass",
                STORE_PASSWORD, "-keypass", STORE_PASSWORD, "-alias", "server", "-keyalg", "RSA", "-keysize", "2048",
                "-validity", "3650", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1");
        run(keytool, "-exportcert", "-keystore", keyStore.getPath(), "-storepass", STORE_PASSWORD, "-alias", "server",
                "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass",
                STORE_PASSWORD, "-alias", "server", "-file", cert.getPath());
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(readAll(p.getInputStream()), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/files/")) {
                File f = new File(data, "files/" + new File(path.substring(7)).getName());
                if (!f.isFile()) throw new ApiError(404, 404, "文件不存在");
                try (InputStream in = new FileInputStream(f)) {
                    body = readAll(in);
                }
                type = "application/octet-stream";
            } else {
                Matcher m = Pattern.compile("^/api/(v\\d+)(/.*)$").matcher(path);
                if (!m.matches()) throw new ApiError(404, 404, "没有这个接口");
                // A "+" in a path is itself, not a space as in a query.
                Object answer = dispatch(ex, m.group(1), decode(m.group(2).replace("+", "%2B")));
                body = answer == null ? new byte[0] : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            body = error(e.code, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = error(500, String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] error(int code, String msg) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("msg", msg);
        return o.toJSONString().getBytes(StandardCharsets.UTF_8);
    }

    private Object dispatch(HttpExchange ex, String version, String path) throws Exception {
        String method = ex.getRequestMethod();
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(method)) continue;
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < r.names.size(); i++) params.put(r.names.get(i), m.group(i + 1));
            Call call = new Call(this, ex, version, path, params);
            if (r.login && call.uid == null) throw new ApiError(401, 401, "登录已失效，请重新登录");
            return r.handler.handle(call);
        }
        if (pathKnown) throw new ApiError(405, 405, "不支持的请求方法");
        throw new ApiError(404, 404, "没有这个接口");
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
