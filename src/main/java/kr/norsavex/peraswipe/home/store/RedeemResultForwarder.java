/*
 * Volley success listener that hands the raw response string to a result callback through a
 * CallbackBridge.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * Forwards the redeem response to the given callback
 */
class RedeemResultForwarder implements com.android.volley.Response.Listener<String> {
    final CPSStore_Sodexo store;
    final ResultCallback callback;

    RedeemResultForwarder(CPSStore_Sodexo store, ResultCallback callback) {
        this.store = store;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        // A new bridge wraps the same callback for each response; failed requests go to Volley's
        // error listener, not here.
        CallbackBridge cb = new CallbackBridge(callback);
        cb.notifyResult(response);
    }
}
