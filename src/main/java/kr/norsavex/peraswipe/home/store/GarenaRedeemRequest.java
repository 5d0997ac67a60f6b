/*
 * Volley string request for a Garena redeem. The constructor stores the activity and the amount.
 * getParams, which Volley calls when it builds a POST or PUT body, reads the stored userInfo list
 * and encrypts the user id, device id, redeem amount and app version into form fields.
 */
package kr.norsavex.peraswipe.home.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;

class GarenaRedeemRequest extends com.android.volley.toolbox.StringRequest {
    final CPSStore_Garena garenaStore;
    final int redeemAmount;

    /**
     * The extra redeem argument is the amount sent. The other arguments go unchanged to
     * StringRequest.
     */
    GarenaRedeemRequest(CPSStore_Garena activity, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, int redeem) {
        super(method, url, listener, errorListener);

        this.garenaStore = activity;
        redeemAmount = redeem;
    }

    @Override
    protected Map<String, String> getParams() {

        Map<String, String> params = new HashMap<String, String>();

        CommonUtils userPref = new CommonUtils();
        AesCrypto cre = new AesCrypto();

        // Get Registered User Info
        ArrayList<String> userInfoList = userPref.getStringListPreference(garenaStore.getApplicationContext(), "userInfo");

        // Index 12 of userInfo is sent as id and index 14 as devId. Each value goes through
        // encryptString and then fromHexString.
        params.put("id", cre.fromHexString(cre.encryptString(userInfoList.get(12))));
        params.put("devId", cre.fromHexString(cre.encryptString(userInfoList.get(14))));
        // The amount is sent as a decimal string, so 500 becomes "500" before encryption.
        params.put("redeem", cre.fromHexString(cre.encryptString(Integer.toString(redeemAmount))));

        params.put("version", cre.fromHexString(cre.encryptString(userPref.getAppVersionCode(garenaStore.getApplicationContext()))));

        return params;
    }
}
