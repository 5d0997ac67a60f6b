/*
 * A Volley string request for the ad schedule that posts the stored user profile plus device maker
 * and model as form parameters. getParams reads the userInfo list from preferences when Volley
 * builds the body and picks entries by fixed position.
 */
package kr.norsavex.peraswipe.lock;

import android.os.Build;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*--------------------------------------------------
@Ad, user params request for ad schedules
@広告スケジュールを取得 リクエスト
--------------------------------------------------*/
class UserParamsRequest extends StringRequest {

    final CPSLock_Service service;

    UserParamsRequest(CPSLock_Service service, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.service = service;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Positions 3, 4, 5, 7, 8, 9, 10 and 12 are read, so a shorter list throws
        // IndexOutOfBoundsException from getParams.
        ArrayList<String> userInfo = service.prefsHelper.getStringListPreference(service.getApplicationContext(), "userInfo");

        // The birthday is stored as month/day/year and sent as year-month-day, with month and day
        // zero-padded, so month 3 and day 7 become 03 and 07.
        String[] birth_ary = userInfo.get(3).split("/");
        if(birth_ary[0].length() == 1) birth_ary[0] = "0" + birth_ary[0];
        if(birth_ary[1].length() == 1) birth_ary[1] = "0" + birth_ary[1];
        String user_birthday = birth_ary[2] + "-" + birth_ary[0] + "-" + birth_ary[1];

        params.put("user_id", userInfo.get(12));
        // Only the first four characters of entry 5 are sent, so it must be at least four
        // characters long.
        params.put("user_telco", userInfo.get(5).substring(0, 4));
        params.put("user_birthday", user_birthday);
        params.put("user_sex", userInfo.get(4));
        params.put("user_status", userInfo.get(7));
        // Entries 8, 9 and 10 each hold a comma-separated pair, and only the second part is sent.
        params.put("user_province_no", userInfo.get(8).split(",")[1]);
        params.put("user_city_no", userInfo.get(9).split(",")[1]);
        params.put("user_barangay_no", userInfo.get(10).split(",")[1]);

        params.put("d_manufacturer", Build.MANUFACTURER);
        params.put("d_model", Build.MODEL);

        return params;
    }
}
