/*
 * Handles the first reply of a two-step Iflix request. If the reply is "ok", it turns the returned
 * "otp" into a usable value through CPSCommon_JNI. It then sends a second request to getWebURL(42)
 * with the activity's buildParams() and that OTP, and the second reply goes to
 * activity.dialogCallback. requestPending stays true on that path, so the activity keeps refusing
 * new requests until the second reply is handled. Every other non-null outcome resets the flag.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class IflixOtpResponseHandler implements ResultCallback {

    final CPSStore_Iflix_D4 activity;

    IflixOtpResponseHandler(CPSStore_Iflix_D4 activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // A null reply returns at once, without resetting requestPending or showing anything.
        if (result == null) {
            return;
        }
        if (result.contains("ErrServer")) {
            // requestPending is reset on every error. The dialog is shown only while it exists
            // and the activity is not finishing.
            activity.requestPending = false;
            if (activity.loadFailedDialog != null && !activity.isFinishing()) {
                activity.loadFailedDialog.show();
                // The tag line is appended to the dialog each time it is shown from this handler.
                activity.loadFailedDialog.addColoredTextLine("[ERR#890]", "", "10", "black", "center");
            }
        } else {
            try {
                JSONArray array = new JSONArray(result);
                // A null or missing "result" signs the user out in the same way as the balance
                // handler. It also calls finishAffinity, which closes every activity in this task.
                if ((array.getJSONObject(0)).isNull("result")) {
                    activity.requestPending = false;
                    NotificationManager systemService = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    activity.prefs.stopLockService(activity.getApplicationContext());
                    systemService.cancel(CommonConfig.productIds[1]);

                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                    edit.clear();
                    edit.commit();

                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    ActivityCompat.finishAffinity(activity);
                } else if (array.getJSONObject(0).getString("result").equals("ok")) {
                    // Only the "ok" branch leaves requestPending set, since the follow-up request
                    // is still in flight.
                    String otp = array.getJSONObject(0).getString("otp");
                    otp = CPSCommon_JNI.getInstance().getOTP(otp);
                    // The new ApiClient reports to the activity's dialogCallback, not to this
                    // handler.
                    ApiClient client = new ApiClient(activity.getApplicationContext(), activity.dialogCallback);
                    client.sendRequestWithOtp(CPSCommon_JNI.getInstance().getWebURL(42), activity.buildParams(), otp);
                } else if (array.getJSONObject(0).getString("result").equals("E5")) {
                    activity.requestPending = false;
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                } else if (array.getJSONObject(0).getString("result").equals("E4")) {
                    activity.requestPending = false;
                    Logger.logDebug("CPSStore_Iflix_D4", "Old version is in use.");
                    Intent i = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
                    activity.startActivity(i);
                } else {
                    activity.requestPending = false;
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply still clears the flag, so the user can retry.
                activity.requestPending = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {
    }

}
