/*
 * Volley string request that saves points for the stored user. getParams reads the userInfo
 * preference list and encrypts the user id (index 12), device id (index 14) and app version. It
 * derives a key by passing the encrypted id to the native getSavePtsEncrypt, and that key is
 * encrypted as well before sending.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 포인트 저장 요청
 */
class SavePointsRequest extends com.android.volley.toolbox.StringRequest {
	final CommonUtils prefs;
	final Context context;

	SavePointsRequest(CommonUtils prefs, int method, String url, com.android.volley.Response.Listener<String> listener,
			com.android.volley.Response.ErrorListener errorListener, Context context) {
		super(method, url, listener, errorListener);
		
		this.prefs = prefs;
		this.context = context;
	}

	@Override
	protected Map<String, String> getParams() {
		
		Map<String, String> variableMap = new HashMap<String, String>();

		CommonUtils cm = new CommonUtils();
		AesCrypto cr = new AesCrypto();
		
		// read from local
		ArrayList<String> retVal = cm.getStringListPreference(context, "userInfo");
		// The encrypted id, not the plain one, is both sent as the id parameter and fed to the
		// native key function.
		String id = cr.fromHexString(cr.encryptString(retVal.get(12)));

		// 암호화된 userId로 저장용 키 생성
		String md5Id = CPSCommon_JNI.getInstance().getSavePtsEncrypt(id);
					
		variableMap.put("id", id);
		variableMap.put("devId", cr.fromHexString(
				cr.encryptString(retVal.get(14))));
		
		variableMap.put("version", cr.fromHexString(
				cr.encryptString(cm.getAppVersionCode(context))));
		
		// 서버로 전달 시 key도 암호화하여 전달.
		variableMap.put("key", cr.fromHexString(
				cr.encryptString(md5Id)));

		return variableMap;
	}
}
