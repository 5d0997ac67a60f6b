/*
 * Forwards the raw body of a successful Load request, unchanged, to a CallbackBridge built around
 * the given ResultCallback, so both outcomes reach the handler as one string.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class LoadSuccessListener implements com.android.volley.Response.Listener<String> {
    private final CPSStore_Load_D4 owner;
    private final ResultCallback responseListener;

    LoadSuccessListener(CPSStore_Load_D4 owner, ResultCallback responseListener) {
        this.owner = owner;
        this.responseListener = responseListener;
    }

    @Override
    public void onResponse(String response) {
        CallbackBridge callback = new CallbackBridge(responseListener);
        callback.notifyResult(response);
    }
}
