package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/*--------------------------------------------------
@Ad, empty error listener for com ad
@com-plus ad demand manager
--------------------------------------------------*/
class EmptyErrorListener implements Response.ErrorListener {
    final AdServerClient client;
    EmptyErrorListener(AdServerClient client) { this.client = client; }
    /**
     * Errors are dropped without logging. Used for the engagement count request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {}
}
