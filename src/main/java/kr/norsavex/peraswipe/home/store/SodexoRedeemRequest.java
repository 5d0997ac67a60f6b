/*
 * Volley string request that carries a Sodexo redeem. getParams builds four form fields: id,
 * devId, redeem and version. Each value is encrypted with AesCrypto.encryptString and then passed
 * through fromHexString before being sent.
 */
package kr.norsavex.peraswipe.home.store;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonUtils;

class SodexoRedeemRequest extends StringRequest {

    final CPSStore_Sodexo activity;
    final int redeemAmount;

    SodexoRedeemRequest(CPSStore_Sodexo activity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int redeemAmount) {
        super(method, url, listener, errorListener);
        this.activity = activity;
        this.redeemAmount = redeemAmount;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        CommonUtils utils = new CommonUtils();
        AesCrypto encrypt = new AesCrypto();
        // userInfo must hold at least 15 entries, since indexes 12 and 14 are read; a shorter list
        // throws IndexOutOfBoundsException.
        ArrayList<String> userInfo = utils.getStringListPreference(activity.getApplicationContext(), "userInfo");
        params.put("id", encrypt.fromHexString(encrypt.encryptString(userInfo.get(12))));
        params.put("devId", encrypt.fromHexString(encrypt.encryptString(userInfo.get(14))));
        // The amount is sent as a decimal string, for example 500 becomes "500" before encryption.
        params.put("redeem", encrypt.fromHexString(encrypt.encryptString(Integer.toString(redeemAmount))));
        params.put("version", encrypt.fromHexString(encrypt.encryptString(utils.getAppVersionCode(activity.getApplicationContext()))));
        return params;
    }
}
