/*
 * Turns any Volley failure of a popup report into the ErrServer string and delivers it through
 * CallbackBridge; PopupResponseHandler answers that string with an error toast.
 */
package kr.norsavex.peraswipe.common;

class PopupErrorListener implements com.android.volley.Response.ErrorListener {
	final PointManager manager;
	final ResultCallback callback;

	PopupErrorListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		new CallbackBridge(callback).notifyResult("ErrServer");
	}
}
