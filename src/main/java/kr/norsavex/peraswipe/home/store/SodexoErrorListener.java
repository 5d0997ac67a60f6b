/*
 * Volley error listener for Sodexo requests. It drops the error details and passes the literal
 * "ErrServer" to the given ResultCallback through a CallbackBridge, which is the text result
 * handlers check for.
 */
package kr.norsavex.peraswipe.home.store;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class SodexoErrorListener implements Response.ErrorListener {

    final CPSStore_Sodexo sodexo;
    final ResultCallback callback;

    SodexoErrorListener(CPSStore_Sodexo sodexo, ResultCallback callback) {
        this.sodexo = sodexo;
        this.callback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Handle Server Error
        CallbackBridge bridge = new CallbackBridge(callback);
        bridge.notifyResult("ErrServer");
    }
}
