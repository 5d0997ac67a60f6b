// Stand-in for the app's backend server: a small HTTPS server (JDK com.sun.net.httpserver only) on
// 127.0.0.1 that answers the app's /web/<n> and /ad/<n> requests through handlers that the per-area
// *Endpoints classes register, computed from the
// request, the in-memory State and the plain data files. Settings (system properties):
//   peraswipe.server    set to localhost:<port> once the server listens (read by the native library stand-in)
//   peraswipe.versionUrl  set to the version file /AppVer.txt once the server listens (read by CPSLoading)
//   peraswipe.keystore  PKCS12 keystore with the server key, password changeit (made by keytool at build time)
//   peraswipe.data      the data files directory (default stubs/server/data)
//   peraswipe.aeskey    the AES key text (see Crypto)
package kr.norsavex.peraswipe.server;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public final class BackendServer {

    public static final String DEFAULT_KEYSTORE = "target/server/keystore.p12";
    public static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private volatile State state = new State();
    private HttpsServer http;
    private ExecutorService executor;

    public BackendServer() {
        LoginEndpoints.register(this);
        HomeEndpoints.register(this);
        StoreEndpoints.register(this);
        LockEndpoints.register(this);
        SettingsEndpoints.register(this);
        EventEndpoints.register(this);
        RedeemEndpoints.register(this);
    }

    /** Registers the handler of getWebURL(n) (also for /web/<n>/<sub>). */
    public void web(int n, Endpoint handler) {
        endpoints.put("web/" + n, handler);
    }

    /** Registers the handler of getAdURL(n). */
    public void ad(int n, Endpoint handler) {
        endpoints.put("ad/" + n, handler);
    }

    public State state() {
        return state;
    }

    /** Forgets every member and everything they did. */
    public void resetState() {
        state = new State();
    }

    public static String keystorePath() {
        return System.getProperty("peraswipe.keystore", DEFAULT_KEYSTORE);
    }

    /** Starts listening on a free port of 127.0.0.1 and sets peraswipe.server and peraswipe.versionUrl to it. */
    public synchronized BackendServer start() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystorePath())) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        System.setProperty("peraswipe.server", "localhost:" + port());
        System.setProperty("peraswipe.versionUrl", "https://localhost:" + port() + "/AppVer.txt");
        log("listening on https://localhost:" + port());
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    private static void log(String s) {
        System.out.println("[backend stand-in] " + s);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getRawPath();
        try {
            reply = dispatch(ex, path);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", "server error: " + e);
        }
        log(ex.getRequestMethod() + " " + path + " -> " + reply.status);
        byte[] out = reply.data != null ? reply.data : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.contentType);
        ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        ex.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
        ex.close();
    }

    private Reply dispatch(HttpExchange ex, String path) throws Exception {
        // /web/<n>, /web/<n>/<sub>, /ad/<n>
        String[] parts = path.split("/", 4);
        // /AppVer.txt: the latest app version (data file AppVer.txt)
        if (path.equals("/AppVer.txt")) return Reply.text(state.dataText("AppVer.txt"));
        // /img/<name>: the ad images (LockEndpoints)
        if (parts.length == 3 && parts[1].equals("img")) return LockEndpoints.image(parts[2]);
        if (parts.length < 3 || !(parts[1].equals("web") || parts[1].equals("ad"))) return Reply.notFound();
        int index;
        try {
            index = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return Reply.notFound();
        }
        String sub = parts.length > 3 && !parts[3].isEmpty()
                ? java.net.URLDecoder.decode(parts[3], StandardCharsets.UTF_8) : null;
        Endpoint handler = endpoints.get(parts[1] + "/" + index);
        if (handler == null) return Reply.notFound();

        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        State s = state;
        Request r = new Request(index, sub, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body, s);
        Object result;
        synchronized (s) {
            result = handler.handle(r);
        }
        if (result instanceof Reply) return (Reply) result;
        return Reply.json(result);
    }
}
