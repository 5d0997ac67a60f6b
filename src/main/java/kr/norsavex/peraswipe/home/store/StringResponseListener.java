/*
 * Volley success listener for CPSStore_Iflix requests that passes the raw response body,
 * unchanged, to the stored ResultCallback through a CallbackBridge.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class StringResponseListener implements com.android.volley.Response.Listener<String> {
final CPSStore_Iflix activity;
final ResultCallback listener;

StringResponseListener(CPSStore_Iflix activity, ResultCallback listener){
	this.activity = activity;
	this.listener = listener;
}
	@Override
	public void onResponse(String response) {
		CallbackBridge bridge = new CallbackBridge(listener);
	    // Failed requests do not come here; Volley routes them to ErrorResponseListener, which
	    // sends ErrServer through the same kind of bridge.
	    bridge.notifyResult(response);
	}
}
