/*
 * Passes a successful Volley string response for CPSStore_Seven unchanged to its ResultCallback
 * through CallbackBridge. The stored activity is not read here.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class SevenResponseCallback implements com.android.volley.Response.Listener<String> {
    final CPSStore_Seven activity;
    final ResultCallback callback;

    SevenResponseCallback(CPSStore_Seven activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onResponse(String response) {
        new CallbackBridge(this.callback).notifyResult(response);
    }
}
