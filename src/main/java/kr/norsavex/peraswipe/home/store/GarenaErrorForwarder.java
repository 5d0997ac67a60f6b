/*
 * Turns a Volley error into the string "ErrServer" and passes it through CallbackBridge to the
 * given ResultCallback, so network failures and replies reach the same onResult.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class GarenaErrorForwarder implements com.android.volley.Response.ErrorListener {
    final CPSStore_Garena garena;
    final ResultCallback listener;

    GarenaErrorForwarder(CPSStore_Garena garena, ResultCallback listener) {
        this.garena = garena;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        new CallbackBridge(this.listener).notifyResult("ErrServer");
    }
}
