/*
 * Used by sendRequest. It turns any Volley error, such as a timeout, no connection or a non-2xx
 * status, into "ErrServer" on the ApiClient's callback; a null callback drops it.
 */
package kr.norsavex.peraswipe.common;

class StringErrorListener implements com.android.volley.Response.ErrorListener {
    final ApiClient apiClient;

    StringErrorListener(ApiClient apiClient) {
        this.apiClient=apiClient;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        try {
            if (apiClient.callback != null) {
                apiClient.callback.onResult("ErrServer");
            }
        }
        catch(NullPointerException e) {
            e.printStackTrace();
        }
    }
}
