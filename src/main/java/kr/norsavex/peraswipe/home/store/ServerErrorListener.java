/*
 * Volley error callback for Lazada server requests. Every VolleyError, whatever its cause, is
 * reported to the result callback as the string "ErrServer" through CallbackBridge. Neither the
 * error nor the activity is used.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class ServerErrorListener implements com.android.volley.Response.ErrorListener {
    final CPSStore_Lazada activity;
    final ResultCallback callback;

    ServerErrorListener(CPSStore_Lazada act, ResultCallback callback) {
        this.activity = act;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        new CallbackBridge(callback).notifyResult("ErrServer");
    }
}
