/*
 * Handles the first reply of the Garena purchase flow, which should carry an encrypted one-time
 * password. On "ok" it turns "otp" into a final OTP through CPSCommon_JNI. It then sends a second
 * request to getWebURL(40) with the activity's buildRequestParams and retryCallback, and leaves
 * loading set. A null "result" ends the session: it stops the lock service, cancels a
 * notification, wipes default preferences, toasts E2 and finishes the task. Other codes and JSON
 * errors clear loading. A null reply is ignored.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class GarenaResponseCallback implements ResultCallback {
    final CPSStore_Garena_D4 activity;

    GarenaResponseCallback(CPSStore_Garena_D4 activity) {
        this.activity = activity;
    }

    public void onResult(String res) {
        if (res != null) {
            if (res.contains("ErrServer")) {
                // loading is cleared on every error; the failure dialog is shown only when it can
                // be.
                CPSStore_Garena_D4.loading = false;
                if (this.activity.loadFailedDialog != null && !this.activity.isFinishing()) {
                    this.activity.loadFailedDialog.show();
                    this.activity.loadFailedDialog.addColoredTextLine("[ERR#890]", "", "10", "black", "center");
                }
                return;
            }
            try {
                NotificationManager nm;
                JSONArray jArray = new JSONArray(res);
                // isNull is true both when "result" is absent and when it is JSON null. Either
                // case is handled as a logged-out state.
                if (jArray.getJSONObject(0).isNull("result")) {
                    CPSStore_Garena_D4.loading = false;
                    nm = (NotificationManager) this.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    this.activity.userPrefs.stopLockService(this.activity.getApplicationContext());
                    // The notification id comes from CommonConfig.productIds[1], so it must match
                    // the id used when that notification was posted.
                    nm.cancel(CommonConfig.productIds[1]);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext());
                    SharedPreferences.Editor ed0 = prefs.edit();
                    // Clearing removes every key in the default preferences file. commit writes
                    // synchronously, so the data is gone before finishAffinity closes the screens.
                    ed0.clear();
                    ed0.commit();
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    // finishAffinity closes this activity and the activities below it in the task
                    // that share its affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(this.activity);
                } else if (jArray.getJSONObject(0).getString("result").equals("ok")) {
                    // A missing "otp" throws JSONException. The catch below then clears loading
                    // with no message.
                    String enc = jArray.getJSONObject(0).getString("otp");
                    String finalOtp = CPSCommon_JNI.getInstance().getOTP(enc);
                    // loading is left true here, so submit taps keep getting the load-on-going
                    // toast until another handler clears it.
                    new ApiClient(this.activity.getApplicationContext(), this.activity.retryCallback).sendRequestWithOtp(CPSCommon_JNI.getInstance().getWebURL(40), this.activity.buildRequestParams(), finalOtp);
                } else if (jArray.getJSONObject(0).getString("result").equals("E5")) {
                    CPSStore_Garena_D4.loading = false;
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                } else if (jArray.getJSONObject(0).getString("result").equals("E4")) {
                    CPSStore_Garena_D4.loading = false;
                    Logger.logDebug("CPSStore_Garena_D4", "Old version is in use.");
                    this.activity.startActivity(new Intent(this.activity.getApplicationContext(), CPSCommon_Version_Update.class));
                } else {
                    CPSStore_Garena_D4.loading = false;
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed reply, such as an empty array, clears loading but shows no message;
                // only a stack trace is printed.
                CPSStore_Garena_D4.loading = false;
                e.printStackTrace();
            }
        }
    }

    public void onFinished() {
    }
}
