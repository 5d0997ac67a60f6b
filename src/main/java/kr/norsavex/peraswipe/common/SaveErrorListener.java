/*
 * Reports any Volley error on a save-points request to the host callback as the fixed string
 * ErrServer, dropping the error details.
 */
package kr.norsavex.peraswipe.common;

/**
 * 에러 처리 리스너 
 */
class SaveErrorListener implements com.android.volley.Response.ErrorListener {

	final CommonUtils prefs;
	final ResultCallback host;

	SaveErrorListener(CommonUtils prefs, ResultCallback host) {
		
		this.prefs = prefs;
		this.host = host;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {

		final CallbackBridge cb = new CallbackBridge(host);
		cb.notifyResult("ErrServer");
	}

}
