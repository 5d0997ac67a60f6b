/*
 * Turns any Volley failure of a Load request into the fixed string "ErrServer" and hands it to a
 * CallbackBridge built around the given ResultCallback, discarding the VolleyError details.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class LoadErrorListener implements com.android.volley.Response.ErrorListener {
    private final CPSStore_Load_D4 owner;
    private final ResultCallback listener;

    LoadErrorListener(CPSStore_Load_D4 owner, ResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CallbackBridge callback = new CallbackBridge(listener);
        callback.notifyResult("ErrServer");
    }
}
