/*
 * Volley string request for user sign-up that turns a list of 16 values, read by position, into
 * named parameters in getParams. The order is fixed: indexes 0 to 15 are name parts, birthday,
 * sex, phone, email, marital status, province, city, barangay, grade, id, password, device id and
 * referrer id. Names, email, location and referrer are sent as given. The rest, plus device model,
 * manufacturer and app version code, are encrypted through prefs.helper.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 사용자 가입 요청
 */
class MembershipRequest extends com.android.volley.toolbox.StringRequest {
	final CommonUtils prefs;
	final ArrayList fields;
	final Context context;

	MembershipRequest(CommonUtils prefs, int method, String url, 
			com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, ArrayList fields, Context context) {

		super(method, url, listener, errorListener);
		
		this.prefs = prefs;
		this.fields = fields;
		this.context = context;
	}

	@Override
	protected Map<String, String> getParams() {
		
		// The map is raw so elements of the raw fields list can be put in directly. The encrypted
		// fields are cast to String first, which throws ClassCastException if an element has
		// another type.
		Map variableMap = new HashMap<String, String>();
		
		// non-encrypted fields.
		variableMap.put("firstName", fields.get(0));
		variableMap.put("mi", fields.get(1));		
		variableMap.put("lastName", fields.get(2));
	
		// encrypt otherwise.
		variableMap.put("birthday", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(3))));
		
		variableMap.put("sex", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(4))));
		
		variableMap.put("phone", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(5))));
		
		variableMap.put("email", fields.get(6));
		
		variableMap.put("marital", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(7))));
		
		// 위치 정보
		variableMap.put("province", fields.get(8));
		variableMap.put("city", fields.get(9));
		variableMap.put("barangay", fields.get(10));
		
		variableMap.put("grade", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(11))));
		
		variableMap.put("id", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(12))));
		variableMap.put("pw", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(13))));
		variableMap.put("devID", prefs.helper.fromHexString(
					prefs.helper.encryptString((String) fields.get(14))));
		variableMap.put("refID", fields.get(15) );

		variableMap.put("model", prefs.helper.fromHexString(
					prefs.helper.encryptString(Build.MODEL)));
		
		variableMap.put("manufacturer", prefs.helper.fromHexString(
					prefs.helper.encryptString(Build.MANUFACTURER)));
		
		variableMap.put("version", prefs.helper.fromHexString(
					prefs.helper.encryptString(prefs.getAppVersionCode(context))));

		return variableMap;
	}
}
