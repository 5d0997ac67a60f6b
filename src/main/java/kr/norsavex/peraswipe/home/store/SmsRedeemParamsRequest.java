/*
 * Volley string request that builds its form fields when Volley calls getParams. Each value is
 * AES-encrypted and then hex-encoded: the user ID and device ID from the stored userInfo list, the
 * redeem amount given at construction, and the app version code.
 */
package kr.norsavex.peraswipe.home.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;

class SmsRedeemParamsRequest extends com.android.volley.toolbox.StringRequest {
    final CPSStore_SMS sms;
    final int redeem;

    SmsRedeemParamsRequest(CPSStore_SMS sms, int method, String url, com.android.volley.Response.Listener successListener, com.android.volley.Response.ErrorListener errorListener, int redeem) {
        super(method, url, successListener, errorListener);
        this.sms = sms;
        this.redeem = redeem;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils cUtils = new CommonUtils();
        AesCrypto aesCrypto = new AesCrypto();

        // userInfo must hold at least 15 entries because indexes 12 and 14 are read. A shorter
        // list throws IndexOutOfBoundsException.
        ArrayList<String> userInfo = cUtils.getStringListPreference(sms.getApplicationContext(), "userInfo");
        params.put("id", aesCrypto.toHexString(aesCrypto.encryptString(userInfo.get(12))));
        params.put("devId", aesCrypto.toHexString(aesCrypto.encryptString(userInfo.get(14))));
        params.put("redeem", aesCrypto.toHexString(aesCrypto.encryptString(Integer.toString(redeem))));
        params.put("version", aesCrypto.toHexString(aesCrypto.encryptString(cUtils.getAppVersionCode(sms.getApplicationContext()))));

        return params;
    }
}
