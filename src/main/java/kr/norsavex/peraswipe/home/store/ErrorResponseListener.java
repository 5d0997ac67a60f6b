/*
 * Volley error listener for CPSStore_Iflix requests that turns any failed request into the fixed
 * result string ErrServer and hands it to the stored ResultCallback through a CallbackBridge.
 */
package kr.norsavex.peraswipe.home.store;

import kr.norsavex.peraswipe.common.CallbackBridge;
import kr.norsavex.peraswipe.common.ResultCallback;

class ErrorResponseListener implements com.android.volley.Response.ErrorListener {
final CPSStore_Iflix activity;
final ResultCallback listener;


ErrorResponseListener(CPSStore_Iflix activity, ResultCallback listener){
	this.activity = activity;
	this.listener = listener;
}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		CallbackBridge bridge = new CallbackBridge(listener);
	    // The VolleyError details are dropped, and callbacks such as LimitedRedeemCallback only
	    // test the result for the ErrServer substring.
	    bridge.notifyResult("ErrServer");
	}
}
