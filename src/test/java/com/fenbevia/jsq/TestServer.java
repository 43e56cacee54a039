package com.fenbevia.jsq;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import server.StubServer;

/**
 * Starts the server replacement of stubs/server once per test JVM, on the port that the manifest's
 * SERVER_PATH names, with a fresh data folder, and makes HTTPS trust its certificate.
 */
public final class TestServer {
    private static Object server;

    private TestServer() { }

    public static synchronized void start() {
        if (server != null) return;
        try {
            // Robolectric may load this class again in another sandbox: the server of the first stays.
            String started = System.getProperty("jsq.test.server.data");
            File data = new File(started != null ? started : "target/server-data-" + System.currentTimeMillis());
            if (started == null) {
                System.setProperty("jsq.test.server.data", data.getPath());
                StubServer.start(StubServer.DEFAULT_PORT, new File("stubs/server"), data);
            }
            server = data;
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(StubServer.trustStore(data))) {
                trust.load(in, StubServer.STORE_PASSWORD.toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException("server replacement did not start", e);
        }
    }
}
