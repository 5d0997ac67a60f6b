/*
 * Hands each raw points response string unchanged to the host ResultCallback through a new
 * CallbackBridge.
 */
package kr.norsavex.peraswipe.common;

/**
 * 포인트 응답 리스너
 */
class PointsResponseListener implements com.android.volley.Response.Listener<String> {

	final CommonUtils prefs;
	final ResultCallback host;

	PointsResponseListener(CommonUtils prefs, ResultCallback host) {

		this.prefs = prefs;
		this.host = host;
	}

	@Override
	public void onResponse(String response) {
		final CallbackBridge cb = new CallbackBridge(host);
		cb.notifyResult(response);
	}
}
