/*
 * Supplies the form fields of a Volley string request, built from the stored "userInfo" preference
 * list read by fixed index, so that list must have at least 13 entries in the expected layout.
 * Volley calls getParams when it builds the request body.
 */
package kr.norsavex.peraswipe.lock;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class AdRequestParams extends StringRequest {
    final CPSLock_Activity activity;

    AdRequestParams(CPSLock_Activity activity, int method, String url,
                    Response.Listener<String> successListener,
                    Response.ErrorListener errorListener) {
        super(method, url, successListener, errorListener);
        this.activity = activity;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        ArrayList<String> userInfo = activity.lockHelper.getStringListPreference(
                activity.getApplicationContext(), "userInfo");
        // The value at index 3 is split on "/" and its first two parts get a leading zero when
        // they are one character long. For example, "3/7/1990" becomes "1990-03-07": third part,
        // then first, then second.
        String[] tmpBirthday = userInfo.get(3).split("/");
        if (tmpBirthday[0].length() == 1)
            tmpBirthday[0] = "0" + tmpBirthday[0];
        if (tmpBirthday[1].length() == 1)
            tmpBirthday[1] = "0" + tmpBirthday[1];
        String birthday = tmpBirthday[2] + "-" + tmpBirthday[0] + "-" + tmpBirthday[1];

        params.put("user_id", userInfo.get(12));
        // Only the first four characters of the value at index 5 are sent.
        params.put("user_telco", userInfo.get(5).substring(0, 4));
        params.put("user_birthday", birthday);
        params.put("user_sex", userInfo.get(4));
        params.put("user_status", userInfo.get(7));
        // Indices 8, 9 and 10 hold comma-separated values, and only the part after the first comma
        // is sent, so "x,17" sends "17".
        params.put("user_province_no", userInfo.get(8).split(",")[1]);
        params.put("user_city_no", userInfo.get(9).split(",")[1]);
        params.put("user_barangay_no", userInfo.get(10).split(",")[1]);
        return params;
    }
}
