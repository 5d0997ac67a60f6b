/*
 * Turns any Volley failure of a Beep request into the fixed string "ErrServer" and hands it to a
 * CallbackBridge built around the given ResultCallback, discarding the VolleyError, so the reply
 * handler can test failures with a plain contains check.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class BeepErrorListener implements com.android.volley.Response.ErrorListener {
    private final CPSStore_Beep owner;
    private final ResultCallback listener;

    BeepErrorListener(CPSStore_Beep owner, ResultCallback listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CallbackBridge callback = new CallbackBridge(listener);
        callback.notifyResult("ErrServer");
    }
}
