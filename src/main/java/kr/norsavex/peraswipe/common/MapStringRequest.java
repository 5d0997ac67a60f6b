package kr.norsavex.peraswipe.common;

import java.util.Map;

class MapStringRequest extends b.a.a.a.o {
    final ApiClient apiClient;
    final Map params;

    MapStringRequest(ApiClient apiClient, int method, String url, b.a.a.s.b_2 listener, b.a.a.s.a_2 errorListener, Map params) {
        super(method, url, listener, errorListener);
        this.apiClient = apiClient;
        this.params = params;
    }

    /**
     * Returns the map given at construction, which is null for ApiClient's requests without
     * params.
     */
    @Override
    public Map<String, String> g() {
        return params;
    }
}
