/*
 * The POST request built by PointManager.requestPopupWithExtras. It sends the same header and
 * plain fields as PointRequest, but bonus, bonusIds and regDate come from the caller, and a
 * landing-info value is sent as li. version, key and notify are AES-encrypted and hex-encoded.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

class PopupRequest extends com.android.volley.toolbox.StringRequest {
	final PointManager manager;

	final String pointId;
	final String deviceId;
	final String adId;
	final String adType;
	final String point;
	final String bonus;
	final String bonusIds;
	final String regDate;
	final String advertiser;
	final String landingInfo;
	/**
	 * Holds url2, which is sent as the url form parameter; the request itself goes to the url
	 * passed to super.
	 */
	final String url;
	final Context context;
	final boolean notify;

	PopupRequest(
			PointManager manager,
			int method, String url, com.android.volley.Response.Listener success, com.android.volley.Response.ErrorListener error,
			String pointId,
			String deviceId,
			String adId,
			String adType,
			String point,
			String bonus,
			String bonusIds,
			String regDate,
			String advertiser,
			String landingInfo,
			String url2,
			Context context,
			boolean notify
		) {
		super(method, url, success, error);

		this.manager    = manager;

		this.pointId    = pointId;
		this.deviceId   = deviceId;
		this.adId       = adId;
		this.adType     = adType;
		this.point      = point;

		this.bonus      = bonus;
		this.bonusIds   = bonusIds;
		this.regDate    = regDate;
		this.advertiser = advertiser;
		this.landingInfo = landingInfo;
		this.url        = url2;
		this.context    = context;
		this.notify     = notify;
	}

	@Override
	public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
		Map<String, String> defaultHeaders = super.getHeaders();
		Map<String, String> headers = new HashMap<String, String>();

		// The header name is the first four characters of getHeaderAPPs; the value is the rest
		// followed by the app version code.
		headers.put(CPSCommon_JNI.getInstance().getHeaderAPPs().substring(0, 4),
					CPSCommon_JNI.getInstance().getHeaderAPPs().substring(4)+manager.prefs.getAppVersionCode(context));

		// Entries from super.getHeaders() override the one above on a key clash.
		headers.putAll(defaultHeaders);

		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		CommonUtils util = new CommonUtils();
		AesCrypto crypto = new AesCrypto();


		// A native transform of the point id, which is encrypted once more below as key.
		String encryptedPts = CPSCommon_JNI.getInstance().getSavePtsEncrypt(pointId);
		Map<String, String> params = new HashMap<String, String>();

		params.put("id",         pointId);
		params.put("devId",      deviceId);
		params.put("adId",       adId);
		params.put("type",       adType);
		params.put("point",      point);

		// Unlike in PointRequest, these three values are sent exactly as the caller passed them,
		// without encryption.
		params.put("bonus",      bonus);
		params.put("bonusIds",   bonusIds);
		params.put("regDate",    regDate);
		params.put("advertiser", advertiser);
		params.put("li",         landingInfo);
		params.put("url",        url);

		params.put("version",    crypto.toHexString(crypto.encryptString(util.getAppVersionCode(context))));
		params.put("key",        crypto.toHexString(crypto.encryptString(encryptedPts)));

		// notify is sent as the encrypted hex of the text true or false.
		params.put("notify",     crypto.toHexString(crypto.encryptString(String.valueOf(notify))));

		return params;
	}
}
