/*
 * A Volley error listener. Any network error is logged and turned into the literal result
 * "ErrServer", which goes to the wrapped ResultCallback through CallbackBridge. Handlers therefore
 * see a failure as that one string, and the log text is the same whichever request failed.
 */
package kr.norsavex.peraswipe.lock;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

class LoadingErrorListener implements com.android.volley.Response.ErrorListener {
    final ResultCallback handler;
    final CPSLock_Loading loading;
    LoadingErrorListener(CPSLock_Loading loading, ResultCallback handler) {
        this.loading = loading;
        this.handler = handler;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        Logger.logDebug("CPSLock_Loading", "[getPeriodMaxPoint] onErrorResponse");
        new CallbackBridge(handler).notifyResult("ErrServer");
    }
}
