// Stand-in for the app's backend server: one endpoint's handler. Register it with
// BackendServer.web(n, handler) or BackendServer.ad(n, handler).
package kr.norsavex.peraswipe.server;

public interface Endpoint {
    /**
     * The reply to the request: a Reply as it is; a String sent as it is (JSON text); anything else
     * (Map, List, ...) written as JSON. Read and change state through r.state.
     */
    Object handle(Request r) throws Exception;
}
