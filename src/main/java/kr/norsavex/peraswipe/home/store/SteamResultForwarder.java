/*
 * Passes a successful Volley response unchanged through CallbackBridge to the ResultCallback.
 * SteamErrorForwarder covers the failure side by sending "ErrServer".
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class SteamResultForwarder implements com.android.volley.Response.Listener<String> {
    final CPSStore_Steam steam;
    final ResultCallback listener;

    SteamResultForwarder(CPSStore_Steam steam, ResultCallback listener) {
        this.steam = steam;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        new CallbackBridge(this.listener).notifyResult(response);
    }
}
