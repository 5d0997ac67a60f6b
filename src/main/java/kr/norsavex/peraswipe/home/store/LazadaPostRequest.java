/*
 * Volley string request that posts a Lazada redemption to the server. Volley calls getParams while
 * building the request body. Each value is encrypted with AesCrypto and then hex-encoded. The
 * values are two stored userInfo entries, the redeem amount and the app version code.
 */
package kr.norsavex.peraswipe.home.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;

class LazadaPostRequest extends com.android.volley.toolbox.StringRequest {
    final CPSStore_Lazada activity;
    /**
     * Amount to redeem, sent as its decimal string: for example 500 becomes "500" before
     * encryption.
     */
    final int redeemAmount;

    LazadaPostRequest(CPSStore_Lazada act, int method, String url, com.android.volley.Response.Listener listener,
                       com.android.volley.Response.ErrorListener errorListener, int amount) {
        super(method, url, listener, errorListener);
        this.activity = act;
        this.redeemAmount = amount;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils commonUtils = new CommonUtils();
        AesCrypto aesCrypto = new AesCrypto();
        // Entries 12 and 14 are read below, so the stored list must hold at least fifteen items or
        // get throws.
        ArrayList<String> storedUserInfo = commonUtils.getStringListPreference(
                activity.getApplicationContext(), "userInfo");

        params.put("id", aesCrypto.toHexString(aesCrypto
                .encryptString(storedUserInfo.get(12))));
        params.put("devId", aesCrypto.toHexString(aesCrypto
                .encryptString(storedUserInfo.get(14))));
        params.put("redeem", aesCrypto.toHexString(aesCrypto
                .encryptString(Integer.toString(redeemAmount))));
        // The version code is fetched fresh on each call, with the same application context used
        // for the preferences.
        params.put("version", aesCrypto.toHexString(aesCrypto
                .encryptString(commonUtils.getAppVersionCode(activity.getApplicationContext()))));

        return params;
    }
}
