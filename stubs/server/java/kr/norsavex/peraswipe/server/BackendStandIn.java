// Stand-in for the app's backend server: the entry point for tests and the start runner. It starts
// one BackendServer on a free port of 127.0.0.1, points the app at it (system property
// peraswipe.server, read by the native library stand-in) and makes the JVM's HTTPS connections trust
// the server's certificate (the javax.net.ssl.trustStore property does not work inside Robolectric).
package kr.norsavex.peraswipe.server;

import java.io.File;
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
     * Starts the server once (later calls reuse it), sets peraswipe.server to localhost:<port> and
     * trusts the server's certificate for HttpsURLConnection. Returns the running server.
     */
    public static synchronized BackendServer startAndTrust() throws Exception {
        if (current == null || !current.isRunning()) {
            ensureKeystore();
            System.setProperty("peraswipe.server", "localhost:0");
            current = new BackendServer().start();
        } else {
            System.setProperty("peraswipe.server", "localhost:" + current.port());
        }
        trust();
        return current;
    }

    /** The running server, null before startAndTrust. */
    public static synchronized BackendServer current() {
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

    /** Makes the keystore with the JDK's keytool when the build has not made it (same command as the build). */
    static void ensureKeystore() throws Exception {
        File ks = new File(BackendServer.keystorePath());
        if (ks.exists()) return;
        if (ks.getAbsoluteFile().getParentFile() != null) ks.getAbsoluteFile().getParentFile().mkdirs();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", ks.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .inheritIO().start();
        if (p.waitFor() != 0 || !ks.exists()) throw new IllegalStateException("keytool failed for " + ks);
    }

    /** Runs the server alone on the port of peraswipe.server (default 8443) until the process ends. */
    public static void main(String[] args) throws Exception {
        ensureKeystore();
        BackendServer s = new BackendServer().start();
        System.out.println("[backend stand-in] peraswipe.server=" + System.getProperty("peraswipe.server")
                + " keystore=" + BackendServer.keystorePath() + " (Ctrl-C to stop)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
