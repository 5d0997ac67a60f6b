package kr.norsavex.peraswipe.common;

import java.util.Map;

class OtpMapStringRequest extends b.a.a.a.o {
    final ApiClient apiClient;
    final Map params;
    final String otp;

    OtpMapStringRequest(ApiClient apiClient, int method, String url, b.a.a.s.b_2 listener, b.a.a.s.a_2 errorListener, Map params,String otp) {
        super(method, url, listener, errorListener);
        this.apiClient = apiClient;
        this.params = params;
        this.otp = otp;
    }

    /**
     * Writes otp into the caller's own map on each call, replacing any existing "otp" entry, so
     * the caller sees the change.
     */
    @Override
    public Map<String, String> g() {
        params.put("otp", otp);
        return params;
    }
}
