/*
 * Turns every Volley error, whatever its cause, into the fixed text ErrServer and hands it to
 * CallbackBridge.notifyResult around the given callback. The result handlers in this package check
 * for that text.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class SevenErrorListener implements com.android.volley.Response.ErrorListener {
    final CPSStore_Seven sevenStore;
    final ResultCallback resultCallback;
    SevenErrorListener(CPSStore_Seven s, ResultCallback r) {
        sevenStore = s;
        resultCallback = r;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        CallbackBridge cbb = new CallbackBridge(resultCallback);
        cbb.notifyResult("ErrServer");
    }
}
