/*
 * Volley string request that supplies four form parameters for a points redemption. Each value
 * comes from stored user data or the constructor and passes through encryptString and then
 * fromHexString.
 */
package kr.norsavex.peraswipe.home.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Request with redeem points parameter
 */
class RedeemParamsRequest extends com.android.volley.toolbox.StringRequest {
    final CPSStore_Beep store;
    final int redeemPoints;

    RedeemParamsRequest(CPSStore_Beep store, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, int redeemPoints) {
        super(method, url, listener, errorListener);
        this.store = store;
        this.redeemPoints = redeemPoints;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();

        CommonUtils commonUtils = new CommonUtils();
        AesCrypto aesCrypto = new AesCrypto();
        ArrayList<String> userInfo = commonUtils.getStringListPreference(store.getApplicationContext(), "userInfo");
        // Entries 12 and 14 of the stored list are sent as id and devId. The list must hold at
        // least 15 items, or get throws IndexOutOfBoundsException.
        params.put("id", aesCrypto.fromHexString(aesCrypto.encryptString(userInfo.get(12))));
        params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(userInfo.get(14))));
        // The point count is sent as decimal text, so 500 becomes "500" before it is processed.
        params.put("redeem", aesCrypto.fromHexString(aesCrypto.encryptString(Integer.toString(redeemPoints))));
        params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(commonUtils.getAppVersionCode(store.getApplicationContext()))));

        return params;
    }
}
