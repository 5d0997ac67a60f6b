/*
 * Reports any Volley error to the host callback as the fixed string ErrServer through a new
 * CallbackBridge, dropping the error details.
 */
package kr.norsavex.peraswipe.common;

/**
 * 서버 에러 리스너 
 */
class ServerErrorListener implements com.android.volley.Response.ErrorListener {
	final CommonUtils prefs;
	final ResultCallback host;

	ServerErrorListener(CommonUtils prefs, ResultCallback host) {

		this.prefs = prefs;
		this.host = host;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {
		final CallbackBridge cb = new CallbackBridge(host);
		cb.notifyResult("ErrServer");
	}

}
