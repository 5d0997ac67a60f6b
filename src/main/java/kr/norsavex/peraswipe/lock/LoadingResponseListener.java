/*
 * A Volley success listener. It passes each raw response string unchanged to its ResultCallback
 * through CallbackBridge, and is the counterpart of LoadingErrorListener, which sends "ErrServer"
 * instead.
 */
package kr.norsavex.peraswipe.lock;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class LoadingResponseListener implements com.android.volley.Response.Listener<String> {
    final ResultCallback handler;
    final CPSLock_Loading loading;
    LoadingResponseListener(CPSLock_Loading loading, ResultCallback handler) {
        this.loading = loading;
        this.handler = handler;
    }

    @Override
    public void onResponse(String response) {
        new CallbackBridge(handler).notifyResult(response);
    }
}
