/*
 * Turns a Volley error into the string "ErrServer" and passes it through CallbackBridge to the
 * given ResultCallback, so network failures and replies reach the same onResult.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class SteamErrorForwarder implements com.android.volley.Response.ErrorListener {
    final CPSStore_Steam steam;
    final ResultCallback listener;

    SteamErrorForwarder(CPSStore_Steam steam, ResultCallback listener) {
        this.steam = steam;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        new CallbackBridge(this.listener).notifyResult("ErrServer");
    }
}
