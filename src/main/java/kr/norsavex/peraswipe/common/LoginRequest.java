/*
 * Volley string request for login whose form parameters are built in getParams. They are the user
 * id, password, device id and app version given to the constructor, plus the device model and
 * manufacturer. Each value goes through prefs.helper.encryptString and then fromHexString before
 * it is sent. Responses and errors go to the listeners passed at construction.
 */
package kr.norsavex.peraswipe.common;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 로그인 요청
 */
class LoginRequest extends com.android.volley.toolbox.StringRequest {
	final CommonUtils prefs;

	final String userId, password, deviceId, appVersion;

	LoginRequest(CommonUtils prefs, int method, String url, com.android.volley.Response.Listener<String> listener,
			com.android.volley.Response.ErrorListener errorListener, String userId, String password, 
			String deviceId, String appVersion) {

		super(method, url, listener, errorListener);

		this.prefs = prefs;
		this.userId = userId;
		this.password = password;
		this.deviceId = deviceId;
		this.appVersion = appVersion;
	}

	@Override
	protected Map<String, String> getParams() {
		
		Map<String, String> variableMap = new HashMap<String, String>();
		variableMap.put("id", prefs.helper.fromHexString(
				prefs.helper.encryptString(userId)));
		
		variableMap.put("pw", prefs.helper.fromHexString(
				prefs.helper.encryptString(password)));
		
		variableMap.put("devId", prefs.helper.fromHexString(
				prefs.helper.encryptString(deviceId)));
		
		variableMap.put("version", prefs.helper.fromHexString(
				prefs.helper.encryptString(appVersion)));
		
		variableMap.put("model", prefs.helper.fromHexString(
				prefs.helper.encryptString(Build.MODEL)));
		
		variableMap.put("manufacturer", prefs.helper.fromHexString(
				prefs.helper.encryptString(Build.MANUFACTURER)));

		return variableMap;
	}
}
