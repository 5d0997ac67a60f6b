// Stand-in for the app's backend server: the entry point for tests and the start runner. It starts
// one BackendServer on a free port of 127.0.0.1, points the app at it (system property
// peraswipe.server, read by the native library stand-in) and makes the JVM's HTTPS connections trust
// the server's certificate (the javax.net.ssl.trustStore property does not work inside Robolectric).
package kr.norsavex.peraswipe.server;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class BackendStandIn {

    private static BackendServer current;

    private BackendStandIn() {
    }

    /**
     * Starts the server once (later calls reuse it; it sets peraswipe.server to localhost:<port>) and
     * trusts the server's certificate for HttpsURLConnection. Returns the running server.
     */
    public static synchronized BackendServer startAndTrust() throws Exception {
        if (current == null) current = new BackendServer().start();
        trust();
        return current;
    }

    public static synchronized void stop() {
        if (current != null) current.stop();
        current = null;
    }

    /** Makes HttpsURLConnection trust the certificate(s) of the keystore (peraswipe.keystore). */
    public static void trust() throws Exception {
        KeyStore server = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(BackendServer.keystorePath())) {
            server.load(in, BackendServer.KEYSTORE_PASSWORD);
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        for (String alias : Collections.list(server.aliases())) {
            Certificate cert = server.getCertificate(alias);
            if (cert != null) trusted.setCertificateEntry(alias, cert);
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }
}
