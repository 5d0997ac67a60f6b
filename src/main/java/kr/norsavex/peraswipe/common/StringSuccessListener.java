package kr.norsavex.peraswipe.common;

class StringSuccessListener implements b.a.a.s.b_2<String> {
    final ApiClient apiClient;

    StringSuccessListener(ApiClient apiClient) {
        this.apiClient=apiClient;
    }

    /**
     * Forwards the response body to the ApiClient's callback; does nothing when the callback is
     * null.
     */
    @Override
    public void a(String response) {
        if (apiClient.callback != null) {
            apiClient.callback.onResult(response.toString());
        }
    }
}
