// Stand-in for the app's backend server: a reply with its own status or content type (endpoints
// that answer JSON with status 200 may return the value itself instead).
package kr.norsavex.peraswipe.server;

public final class Reply {
    public static final String JSON = "application/json; charset=utf-8";

    public final int status;
    public final String contentType;
    public final String body;
    /** The body as bytes when it is not text (an image), else null. */
    public final byte[] data;

    public Reply(int status, String contentType, String body) {
        this(status, contentType, body, null);
    }

    private Reply(int status, String contentType, String body, byte[] data) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
        this.data = data;
    }

    public static Reply bytes(String contentType, byte[] data) {
        return new Reply(200, contentType, "", data);
    }

    public static Reply json(Object value) {
        return new Reply(200, JSON, value instanceof String ? (String) value : Json.write(value));
    }

    public static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body);
    }

    /** An HTML page with this title (escaped) as its heading, then body (HTML as it is). */
    public static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
    }

    /** The text with &, <, > and " written as HTML entities ("" for null). */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static Reply notFound() {
        return new Reply(404, "text/plain; charset=utf-8", "not found");
    }
}
