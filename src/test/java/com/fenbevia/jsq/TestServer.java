package com.fenbevia.jsq;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;

import com.fenbevia.jsq.app.Server;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.LoginVsCodeValidateReq;
import com.fenbevia.jsq.concrete.base.request.RegStatusReq;
import com.fenbevia.jsq.db.ClientDbHelper;
import com.fenbevia.jsq.request.CacheWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.KeyStore;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Starts the server replacement of stubs/server once per test JVM, on the port that the manifest's
 * SERVER_PATH names, with a fresh data folder, and makes HTTPS trust its certificate. Robolectric may
 * load this class again in another sandbox: the server of the first stays, and its store is reached
 * as plain maps.
 */
public final class TestServer {
    private static boolean trusted;
    private static Object lastApplication;

    private TestServer() { }

    public static synchronized void start() {
        // -Djsq.test.port lets several test runs share a machine; the app then talks to that port.
        int port = Integer.getInteger("jsq.test.port", StubServer.DEFAULT_PORT);
        if (port != StubServer.DEFAULT_PORT) Server.cachedBaseUrl = "https://localhost:" + port + "/api/";
        freshProcessCaches();
        if (trusted) return;
        try {
            String started = System.getProperty("jsq.test.server.data");
            File data = new File(started != null ? started : "target/server-data-" + System.currentTimeMillis());
            if (started == null) {
                System.setProperty("jsq.test.server.data", data.getPath());
                StubServer.start(port, new File("stubs/server"), data);
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(StubServer.trustStore(data))) {
                trust.load(in, StubServer.STORE_PASSWORD.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
            trusted = true;
        } catch (Exception e) {
            throw new IllegalStateException("server replacement did not start", e);
        }
    }

    /**
     * Each test is a fresh start of the app, but the request caches (a static memory cache and the
     * cache database's singleton), the support library's LocalBroadcastManager (with the receivers of
     * earlier tests' screens) and FileProvider's folders (of earlier tests' data directories) would
     * outlive it in the test JVM: drop them once per test.
     */
    private static void freshProcessCaches() {
        Object app = RuntimeEnvironment.getApplication();
        if (app == lastApplication) return;
        lastApplication = app;
        try {
            ((LruCache<?, ?>) staticField(CacheWrapper.class, "memoryCache").get(null)).evictAll();
            staticField(ClientDbHelper.class, "instance").set(null, null);
            staticField(LocalBroadcastManager.class, "mInstance").set(null, null);
            ((Map<?, ?>) staticField(FileProvider.class, "sCache").get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The app reads a request's cached answer beside its network call, and the one that ends last is
     * what a screen shows: a cached answer that ends after the server's shows the data as it was before
     * a change (kept as the app has it). A test that changes data and then reads the screen or list
     * that reloads it forgets the cached answers first, so that only the server answers.
     */
    public static void forgetCachedAnswers() {
        try {
            ((LruCache<?, ?>) staticField(CacheWrapper.class, "memoryCache").get(null)).evictAll();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ClientDbHelper.getInstance().getWritableDatabase().delete("request", null, null);
    }

    /**
     * A table of the server's store (id -> row), live. The server's threads (also those of earlier tests'
     * requests still under way) change it while a test reads it: each step holds the store's lock, as the
     * routes do, and a walk through the table goes over a copy.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> table(String name) {
        start();
        Object store = System.getProperties().get("jsq.stubserver.store");
        try {
            return new LiveTable(store, (Map<String, Object>) store.getClass().getMethod("table", String.class).invoke(store, name));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class LiveTable extends AbstractMap<String, Object> {
        private final Object store;
        private final Map<String, Object> rows;

        LiveTable(Object store, Map<String, Object> rows) {
            this.store = store;
            this.rows = rows;
        }

        @Override
        public Object get(Object id) {
            synchronized (store) {
                return rows.get(id);
            }
        }

        @Override
        public Object put(String id, Object row) {
            synchronized (store) {
                return rows.put(id, row);
            }
        }

        @Override
        public Object remove(Object id) {
            synchronized (store) {
                return rows.remove(id);
            }
        }

        @Override
        public int size() {
            synchronized (store) {
                return rows.size();
            }
        }

        @Override
        public Set<Entry<String, Object>> entrySet() {
            synchronized (store) {
                return new LinkedHashMap<>(rows).entrySet();
            }
        }
    }

    /** The SMS code that the server "sent" to a number (the gateway replacement also logs it). */
    @SuppressWarnings("unchecked")
    public static String smsCode(String mobile) {
        Map<String, Object> row = (Map<String, Object>) table("smsCodes").get(mobile);
        return row == null ? null : String.valueOf(row.get("code"));
    }

    /**
     * Signs in as the app does, through its own requests: the registration check sends the SMS code,
     * and the code login stores the token and uid (LoginTask). A new number registers.
     */
    public static Login signIn(String mobile) {
        start();
        Answer<Boolean> status = new Answer<>();
        new RegStatusReq(mobile, status, status, status).executeTask();
        status.await();
        Answer<Login> login = new Answer<>();
        new LoginVsCodeValidateReq(smsCode(mobile), mobile, login, login, login).executeTask();
        return login.await();
    }

    /** Test code alone may make a user paid: the server's membership checks read this date. */
    @SuppressWarnings("unchecked")
    public static void setPaid(String uid) {
        ((Map<String, Object>) table("users").get(uid)).put("vipEndDate", "2099-12-31");
    }
}
