/*
 * Volley success listener that forwards each response string unchanged to its ResultCallback
 * through a new CallbackBridge. Replies therefore reach callers through the same callback type
 * that errors use.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class SmsCallbackAdapter implements com.android.volley.Response.Listener<String> {
    final CPSStore_SMS sms;
    final ResultCallback callback;
    SmsCallbackAdapter(CPSStore_SMS sms, ResultCallback callback) {
        this.sms = sms;
        this.callback = callback;
    }
    @Override
    public void onResponse(String response) {
        new CallbackBridge(callback).notifyResult(response);
    }
}
