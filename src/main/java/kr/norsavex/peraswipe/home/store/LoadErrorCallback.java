/*
 * Turns any Volley error on a CPSStore_Load request into the string "ErrServer" passed through
 * CallbackBridge. The result callback therefore gets failures through the same onResult path as
 * replies. The error details are dropped.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class LoadErrorCallback implements com.android.volley.Response.ErrorListener {
    final CPSStore_Load activity;
    final ResultCallback callback;

    LoadErrorCallback(CPSStore_Load activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void onErrorResponse(com.android.volley.VolleyError error) {
        new CallbackBridge(this.callback).notifyResult("ErrServer");
    }
}
