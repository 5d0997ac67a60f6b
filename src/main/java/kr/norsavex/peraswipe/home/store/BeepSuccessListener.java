/*
 * Forwards the raw body of a successful Beep request, unchanged, to a CallbackBridge built around
 * the given ResultCallback, so the handler gets successes and failures alike as a single string.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class BeepSuccessListener implements com.android.volley.Response.Listener<String> {
    private final CPSStore_Beep owner;
    private final ResultCallback listener;

    BeepSuccessListener(CPSStore_Beep owner, ResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResponse(final String response) {
        CallbackBridge callback = new CallbackBridge(listener);
        callback.notifyResult(response);
    }
}
