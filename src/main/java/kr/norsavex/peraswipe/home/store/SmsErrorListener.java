/*
 * Volley error listener that discards the VolleyError details. It reports the fixed string
 * "ErrServer" to its ResultCallback through a CallbackBridge; callbacks such as BeepOtpCallback
 * detect that marker with contains.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class SmsErrorListener implements com.android.volley.Response.ErrorListener {
    final CPSStore_SMS sms;
    final ResultCallback callback;
    SmsErrorListener(CPSStore_SMS sms, ResultCallback callback) {
        this.sms = sms;
        this.callback = callback;
    }
    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        new CallbackBridge(callback).notifyResult("ErrServer");
    }
}
