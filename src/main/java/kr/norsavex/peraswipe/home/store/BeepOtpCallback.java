/*
 * Handles the server reply to the Beep OTP request and, on success, chains straight into the
 * redeem request. The reply is read as a JSON array whose first object carries a "result" field.
 * Each outcome except "ok" clears the shared static loadInProgress flag, which
 * BeepSendOtpClickListener checks to block a second request. On "ok" the flag stays set while the
 * redeem request, answered by beep.redeemCallback, is in flight. A null result resets the device
 * state: the lock service stops, a notification is cancelled, default preferences are wiped and
 * the app's task is closed.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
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

class BeepOtpCallback implements ResultCallback {
    final CPSStore_Beep_D4 beep;
    BeepOtpCallback(CPSStore_Beep_D4 beep) {
        this.beep = beep;
    }
    @Override
    public void onResult(String response) {
        // A null response is ignored entirely, and loadInProgress keeps its current value.
        if (response == null) return;
        Logger.logDebug("CPSStore_Beep_D4", " !! beep otp : " + response);
        if (response.contains("ErrServer")) {
            // loadInProgress is cleared on every error. The error dialog is shown only if it
            // exists and the activity is not finishing.
            CPSStore_Beep_D4.loadInProgress = false;
            if (beep.errorDialog != null && !beep.isFinishing()) {
                beep.errorDialog.show();
                beep.errorDialog.addColoredTextLine("[ERR#890]", "", "10", "black", "center");
            }
            return;
        }
        try {
            JSONArray o = new JSONArray(response);
            // isNull is true both when "result" is absent and when it holds JSON null.
            // getJSONObject(0) throws JSONException on an empty array, which is caught below.
            if (o.getJSONObject(0).isNull("result")) {
                CPSStore_Beep_D4.loadInProgress = false;
                NotificationManager notificationManager = (NotificationManager) beep.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                beep.prefs.stopLockService(beep.getApplicationContext());
                notificationManager.cancel(CommonConfig.productIds[1]);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(beep.getApplicationContext());
                SharedPreferences.Editor editor = pref.edit();
                // commit writes synchronously, so the cleared preferences are stored before the
                // activities close.
                editor.clear();
                editor.commit();
                Toast.makeText(beep.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(beep.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                // finishAffinity closes this activity and every activity below it that shares its
                // task affinity.
                android.support.v4.app.ActivityCompat.finishAffinity(beep);
            } else if (o.getJSONObject(0).getString("result").equals("ok")) {
                // The native getOTP turns the server's otp payload into a code. That code is sent
                // with the redeem request to URL index 63, along with the parameters from
                // beep.getRedeemParams().
                String otpData = o.getJSONObject(0).getString("otp");
                String otpCode = CPSCommon_JNI.getInstance().getOTP(otpData);
                ApiClient apiClient2 = new ApiClient(beep.getApplicationContext(), beep.redeemCallback);
                apiClient2.sendRequestWithOtp(CPSCommon_JNI.getInstance().getWebURL(63), beep.getRedeemParams(), otpCode);
            } else if (o.getJSONObject(0).getString("result").equals("E5")) {
                CPSStore_Beep_D4.loadInProgress = false;
                Toast.makeText(beep.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(beep.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
            } else if (o.getJSONObject(0).getString("result").equals("E4")) {
                CPSStore_Beep_D4.loadInProgress = false;
                Logger.logDebug("CPSStore_Beep_D4", "Old version is in use.");
                Intent intent = new Intent(beep.getApplicationContext(), CPSCommon_Version_Update.class);
                beep.startActivity(intent);
            } else {
                CPSStore_Beep_D4.loadInProgress = false;
                Toast.makeText(beep.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(beep.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            CPSStore_Beep_D4.loadInProgress = false;
            e.printStackTrace();
        }
    }
    /**
     * Nothing is done here, because onResult already handles every state change.
     */
    @Override
    public void onFinished() {
    }
}
