/*
 * StringRequest whose form parameters are the map the caller passed. Volley encodes getParams()
 * into the body of POST requests, and a null map sends no body.
 */
package kr.norsavex.peraswipe.common;

import java.util.Map;

class MapStringRequest extends com.android.volley.toolbox.StringRequest {
    final ApiClient apiClient;
    final Map params;

    MapStringRequest(ApiClient apiClient, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.apiClient = apiClient;
        this.params = params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }
}
