/*
 * A Volley string request that sends the OTP redeem call for the Load store. Its form parameters
 * come from the user info list saved through the owner's prefs, the pointItem's redeem amount, the
 * app version code and the device build fields. Every value except otp goes through AesCrypto
 * encryptString and then fromHexString, while otp is sent as given. Volley calls getParams when it
 * builds the body, so the values are read at send time, not at construction.
 */
package kr.norsavex.peraswipe.home.store;

import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;

class OtpRedeemRequest extends com.android.volley.toolbox.StringRequest {
    private final CPSStore_Load_D4 store;
    private final String otp;

    OtpRedeemRequest(CPSStore_Load_D4 store, int method, String url,
                            com.android.volley.Response.Listener<String> responseListener,
                            com.android.volley.Response.ErrorListener listener, String otp) {
        super(method, url, responseListener, listener);
        this.store = store;
        this.otp = otp;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        AesCrypto crypto = new AesCrypto();

        // stored user info
        ArrayList<String> userInfo_s = store.prefs.getStringListPreference(store.getApplicationContext(), "userInfo");

        // encrypted request parameters
        String key = CPSCommon_JNI.getInstance().getSavePtsEncrypt(crypto.fromHexString(crypto
                .encryptString(userInfo_s.get(12))));
        params.put("id", crypto.fromHexString(crypto.encryptString(userInfo_s.get(12))));
        params.put("devId", crypto.fromHexString(crypto.encryptString(userInfo_s.get(14))));
        params.put("redeem", crypto.fromHexString(crypto.encryptString(store.pointItem
                        .getRedeemPoint())));
        params.put("chargeTel", crypto.fromHexString(crypto.encryptString(userInfo_s.get(5))));
        params.put("version", crypto.fromHexString(crypto.encryptString(store.prefs.getAppVersionCode
                (store.getApplicationContext()))));
        params.put("key", crypto.fromHexString(crypto.encryptString(key)));
        // The OTP is the only parameter sent without the AesCrypto encoding.
        params.put("otp", otp);
        params.put("manufacturer", crypto.fromHexString(crypto.encryptString(Build.MANUFACTURER)));
        params.put("model", crypto.fromHexString(crypto.encryptString(Build.MODEL)));

        return params;
    }
}
