/*
 * Passes the raw response body unchanged to the caller's ResultCallback through CallbackBridge;
 * this is the success counterpart of PointErrorListener.
 */
package kr.norsavex.peraswipe.common;

class PointSuccessListener implements com.android.volley.Response.Listener<String> {
	final PointManager manager;
	final ResultCallback callback;

	PointSuccessListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResponse(String r) {
		new CallbackBridge(callback).notifyResult(r);
	}
}
