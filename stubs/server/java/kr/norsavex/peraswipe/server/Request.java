// Stand-in for the app's backend server: one request as the endpoint handlers see it. URLs are
// /web/<n>, /web/<n>/<sub> (getWebURL(1) + file name, getWebURL(29) + event number) and /ad/<n>;
// params holds the query string and the application/x-www-form-urlencoded body.
package kr.norsavex.peraswipe.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.Headers;

public final class Request {
    /** n of getWebURL(n) / getAdURL(n) */
    public final int index;
    /** What follows /web/<n>/ (a file name, an event number), null when nothing does. */
    public final String sub;
    public final Headers headers;
    /** The request body as text (UTF-8). */
    public final String body;
    /** Query and form parameters (a form value wins over a query value of the same name). */
    public final Map<String, String> params = new LinkedHashMap<>();
    public final State state;

    Request(int index, String sub, String query, Headers headers, String body, State state) {
        this.index = index;
        this.sub = sub;
        this.headers = headers;
        this.body = body;
        this.state = state;
        parseForm(query, params);
        String type = headers.getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(body, params);
        }
    }

    /** Parses name=value&... (URL-encoded, UTF-8) into into. */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The parameter as sent, null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter decrypted (Crypto.decrypt), null when absent or when it does not decrypt. */
    public String dec(String name) {
        return Crypto.decrypt(params.get(name));
    }

    /** The first value of a header (names are case-insensitive), null when absent. */
    public String header(String name) {
        return headers.getFirst(name);
    }

    /** The member whose id is the decrypted parameter field (usually "id"), null when none. */
    public Member member(String field) {
        return state.member(dec(field));
    }

    /**
     * The session of the encrypted fields idField and devId (plain fields id and devId when
     * encrypted is false): the Member, null for an unknown member, or "E3" when devId is another
     * device's.
     */
    public Object session(String idField, boolean encrypted) {
        Member m = encrypted ? member(idField) : state.member(param(idField));
        if (m == null) return null;
        String dev = encrypted ? dec("devId") : param("devId");
        return dev != null && !dev.equals(m.devId) ? "E3" : m;
    }
}
