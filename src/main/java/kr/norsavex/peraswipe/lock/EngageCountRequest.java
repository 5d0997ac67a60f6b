/*
 * A Volley string request that posts one engagement record as form parameters;
 * AdServerClient.sendEngageCount fills it with the ad id, the ad type and the user's id, email and
 * phone.
 */
package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

class EngageCountRequest extends StringRequest {

    final AdServerClient client;
    final int id;
    final String userId;
    final String adType;
    final String userEmail;
    final String userPhone;

    EngageCountRequest(AdServerClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener, int id, String userId, String adType, String userEmail, String userPhone) {
        super(method, url, listener, errorListener);
        this.client=client;
        this.id=id;
        this.userId=userId;
        this.adType=adType;
        this.userEmail=userEmail;
        this.userPhone=userPhone;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(this.id));
        params.put("user_id", this.userId);
        params.put("ad_type", this.adType);
        params.put("user_email", this.userEmail);
        params.put("user_phone", this.userPhone);
        return params;
    }
}
