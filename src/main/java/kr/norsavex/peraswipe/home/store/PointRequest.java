/*
 * Volley string request for CPSStore_Iflix that sends a redemption amount, together with user and
 * app details, as form parameters. Each value is encrypted and converted with fromHexString before
 * it is put in the map.
 */
package kr.norsavex.peraswipe.home.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;

class PointRequest extends com.android.volley.toolbox.StringRequest {
	final CPSStore_Iflix activity;
	final int redeemAmount;
	
	PointRequest(CPSStore_Iflix activity, int method, String url, com.android.volley.Response.Listener<String> successListener, com.android.volley.Response.ErrorListener errorListener, int balance){
		super(method, url, successListener, errorListener);
		this.activity = activity;
		this.redeemAmount = balance;
	}
	
	/**
	 * Volley calls this when it builds the body of a POST or PUT request, so the values are read
	 * and encrypted at send time, not when the request is built.
	 */
	@Override
	protected Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		
        AesCrypto crypt = new AesCrypto();
        CommonUtils utils = new CommonUtils();
        
        // The stored userInfo list must hold at least 15 entries, because indexes 12 and 14 are
        // read.
        ArrayList<String> userInfo = utils.getStringListPreference(activity.getApplicationContext(), "userInfo");
        
        params.put("id", crypt.fromHexString(crypt.encryptString(userInfo.get(12))));
        params.put("devId", crypt.fromHexString(crypt.encryptString(userInfo.get(14))));
        // redeemAmount is the value passed as balance to the constructor.
        params.put("redeem", crypt.fromHexString(crypt.encryptString(Integer.toString(redeemAmount))));
		params.put("version", crypt.fromHexString(crypt.encryptString(utils.getAppVersionCode(activity.getApplicationContext()))));
        
        return params;
	}
}
