/*
 * Turns any Volley failure into the string ErrServer and hands it to the callback through
 * CallbackBridge; PopupResponseHandler checks for this same marker.
 */
package kr.norsavex.peraswipe.common;

class PointErrorListener implements com.android.volley.Response.ErrorListener {
	final PointManager manager;
	final ResultCallback callback;

	PointErrorListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		new CallbackBridge(callback).notifyResult("ErrServer");
	}
}
