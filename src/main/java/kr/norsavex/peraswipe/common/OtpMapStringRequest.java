/*
 * StringRequest like MapStringRequest, but each getParams() call writes the "otp" entry into the
 * caller's own map. That map keeps the entry afterwards, and a repeated call overwrites the same
 * key.
 */
package kr.norsavex.peraswipe.common;

import java.util.Map;

class OtpMapStringRequest extends com.android.volley.toolbox.StringRequest {
    final ApiClient apiClient;
    final Map params;
    final String otp;

    OtpMapStringRequest(ApiClient apiClient, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, Map params,String otp) {
        super(method, url, listener, errorListener);
        this.apiClient = apiClient;
        this.params = params;
        this.otp = otp;
    }

    @Override
    public Map<String, String> getParams() {
        params.put("otp", otp);
        return params;
    }
}
