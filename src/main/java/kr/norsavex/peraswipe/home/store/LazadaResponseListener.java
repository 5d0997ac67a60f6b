/*
 * Volley success listener that passes each raw response string to the stored result callback
 * through a new CallbackBridge created per response.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class LazadaResponseListener implements com.android.volley.Response.Listener<String> {
    final CPSStore_Lazada store;
    final ResultCallback callback;

    LazadaResponseListener(CPSStore_Lazada lazada, ResultCallback resultCallback) {
        this.store = lazada;
        this.callback = resultCallback;
    }

    @Override
    public void onResponse(String response) {
        new CallbackBridge(callback).notifyResult(response);
    }
}
