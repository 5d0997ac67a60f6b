/*
 * On any Volley error for a sign-up request, reports the fixed string ErrServer to the host
 * callback through CallbackBridge and then logs the failure, so callers recognise failure by that
 * value.
 */
package kr.norsavex.peraswipe.common;

/**
 * 에러 처리 리스너 
 */
class MembershipErrorListener implements com.android.volley.Response.ErrorListener {

	final CommonUtils prefs;
	final ResultCallback host;

	MembershipErrorListener(CommonUtils prefs, ResultCallback host) {
		
		this.prefs = prefs;
		this.host = host;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError error) {

		final CallbackBridge cb = new CallbackBridge(host);
		cb.notifyResult("ErrServer");
		
		Logger.logDebug("CPSCommon_Utils", "fail to register membership.");
	}

}
