/*
 * Used by sendRequestWithOtp to pass the response body unchanged to the ApiClient's callback, read
 * at delivery time; a null callback drops it.
 */
package kr.norsavex.peraswipe.common;

class StringSuccessListenerB implements com.android.volley.Response.Listener<String> {
    final ApiClient apiClient;

    StringSuccessListenerB(ApiClient apiClient) {
        this.apiClient=apiClient;
    }

    @Override
    public void onResponse(String response) {
        if (apiClient.callback != null) {
            apiClient.callback.onResult(response.toString());
        }
    }
}
