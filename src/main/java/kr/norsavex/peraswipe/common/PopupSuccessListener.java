/*
 * Passes the raw popup-report response unchanged to the caller's ResultCallback through
 * CallbackBridge.
 */
package kr.norsavex.peraswipe.common;

class PopupSuccessListener implements com.android.volley.Response.Listener<String> {
	final PointManager manager;
	final ResultCallback callback;

	PopupSuccessListener(PointManager manager, ResultCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	@Override
	public void onResponse(String r) {
		new CallbackBridge(callback).notifyResult(r);
	}
}
