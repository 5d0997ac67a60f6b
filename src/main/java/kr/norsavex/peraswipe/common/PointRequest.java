/*
 * Builds the POST for a point report. It keeps the report fields and adds one app header built
 * from a natively supplied string plus the app version code. The fields are sent as form
 * parameters, some plain and some AES-encrypted and hex-encoded, and the bonus fields carry fixed
 * "-" values.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

class PointRequest extends com.android.volley.toolbox.StringRequest {
	final PointManager manager;

	final String pointId;
	final String deviceId;
	final String adId;
	final String adType;
	final String point;
	final String advertiser;
	/**
	 * Holds url2 from the constructor, which is sent as the url form parameter; the request itself
	 * goes to the url passed to super.
	 */
	final String url;
	final Context context;
	final boolean notify;

	PointRequest(
			PointManager manager,
			int method, String url, com.android.volley.Response.Listener success, com.android.volley.Response.ErrorListener error,
			String pointId,
			String deviceId,
			String adId,
			String adType,
			String point,
			String advertiser,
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
		this.advertiser = advertiser;
		this.url        = url2;
		this.context    = context;
		this.notify     = notify;
	}

	@Override
	public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
		// The entries from super.getHeaders() are added last, so they win if a key clashes with the one
		// built here.
		Map<String, String> defaultHeaders = super.getHeaders();
		Map<String, String> headers = new HashMap<String, String>();

		// The first four characters of getHeaderAPPs form the header name; the rest, followed by
		// the version code, forms its value.
		headers.put(CPSCommon_JNI.getInstance().getHeaderAPPs().substring(0, 4),
					CPSCommon_JNI.getInstance().getHeaderAPPs().substring(4)+manager.prefs.getAppVersionCode(context));

		headers.putAll(defaultHeaders);

		return headers;
	}

	@Override
	protected Map<String, String> getParams() {
		CommonUtils util = new CommonUtils();
		AesCrypto crypto = new AesCrypto();


		// The point id is first transformed by the native getSavePtsEncrypt, then AES-encrypted
		// again below for the key parameter.
		String encryptedPts = CPSCommon_JNI.getInstance().getSavePtsEncrypt(pointId);
		Map<String, String> params = new HashMap<String, String>();

		params.put("id",         pointId);
		params.put("devId",      deviceId);
		params.put("adId",       adId);
		params.put("type",       adType);
		params.put("point",      point);

		params.put("bonus",      crypto.toHexString(crypto.encryptString("-")));
		params.put("bonusIds",   "-");
		params.put("regDate",    "-");
		params.put("advertiser", advertiser);
		params.put("url",        url);

		params.put("version",    crypto.toHexString(crypto.encryptString(util.getAppVersionCode(context))));

		params.put("key", crypto.toHexString(crypto.encryptString(encryptedPts)));

		// notify is sent as the encrypted hex of the text true or false.
		params.put("notify", crypto.toHexString(crypto.encryptString(String.valueOf(notify))));

		return params;
	}
}
