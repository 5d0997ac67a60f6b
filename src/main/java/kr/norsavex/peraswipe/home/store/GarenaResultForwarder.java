/*
 * Passes a successful Volley response unchanged through CallbackBridge to the ResultCallback.
 * GarenaErrorForwarder covers the failure side by sending "ErrServer".
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class GarenaResultForwarder implements com.android.volley.Response.Listener<String> {
    final CPSStore_Garena garena;
    final ResultCallback listener;

    GarenaResultForwarder(CPSStore_Garena garena, ResultCallback listener) {
        this.garena = garena;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        new CallbackBridge(this.listener).notifyResult(response);
    }
}
