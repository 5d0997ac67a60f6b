/*
 * A Volley string request whose form fields are built when it is sent, from the stored userInfo
 * list, the amount to redeem and the app version code. Each value is run through AesCrypto
 * encryptString and then fromHexString before it goes into the map.
 */
package kr.norsavex.peraswipe.home.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;

class LoadRedeemRequest extends com.android.volley.toolbox.StringRequest {
    final CPSStore_Load loadStore;
    final int redeem;
    LoadRedeemRequest(CPSStore_Load l, int method, String url, com.android.volley.Response.Listener listener, com.android.volley.Response.ErrorListener errorListener, int r) {
        super(method, url, listener, errorListener);
        loadStore = l;
        redeem = r;
    }

    @Override
    protected Map<String, String> getParams(){
        Map<String, String> params = new HashMap<>();

        // Encrypt the parameters
        CommonUtils commonUtils = new CommonUtils();
        AesCrypto aesCrypto = new AesCrypto();
        // The list is read again on each call and needs at least 15 entries, because indexes 12
        // and 14 are used below.
        ArrayList<String> userInfo = commonUtils.getStringListPreference(loadStore.getApplicationContext(), "userInfo");
        params.put("id", aesCrypto.fromHexString(aesCrypto.encryptString(userInfo.get(12))));
        params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(userInfo.get(14))));
        // The amount is encrypted as its decimal text, so a redeem of 500 is sent as the
        // encryption of "500".
        params.put("redeem", aesCrypto.fromHexString(aesCrypto.encryptString(Integer.toString(redeem))));
        params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(commonUtils.getAppVersionCode(loadStore.getApplicationContext()))));
        return params;
    }
}
