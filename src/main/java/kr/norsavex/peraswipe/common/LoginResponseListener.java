/*
 * Hands each raw login response string unchanged to the host ResultCallback, wrapping the host in
 * a new CallbackBridge for every response.
 */
package kr.norsavex.peraswipe.common;

/**
 * 로그인 응답 리스너
 */
class LoginResponseListener implements com.android.volley.Response.Listener<String> {
    final CommonUtils prefs;

    final ResultCallback host;

    LoginResponseListener(CommonUtils prefs, ResultCallback host) {

        this.prefs = prefs;
        this.host = host;
    }

    @Override
    public void onResponse(String response) {
        final CallbackBridge cb = new CallbackBridge(host);
        cb.notifyResult(response);
    }
}
