/*
 * Handles the reply to the store's redeem request. The status is read from the first object of a
 * JSON array. On "ok" it turns the returned otp value into an OTP through the native helper and
 * sends a follow-up request built from buildParams, with the store's resultCallback receiving that
 * reply. The other outcomes clear the static requestPending flag so the submit button works again.
 * A missing result signs the user out and closes the task's activities, E4 opens the version
 * update screen, and E5 or unknown codes show a toast.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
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

class SodexoResultHandler implements ResultCallback {
    final CPSStore_Sodexo_D4 store;

    SodexoResultHandler(CPSStore_Sodexo_D4 sodexo) {
        this.store = sodexo;
    }

    @Override
    public void onResult(String result) {
        // A null reply returns without clearing requestPending, so the submit button keeps
        // reporting that a load is in progress.
        if (result == null) return;

        if (result.contains("ErrServer")) {
            // requestPending is cleared on every error. The error dialog is shown only when it
            // exists and the activity is not finishing.
            CPSStore_Sodexo_D4.requestPending = false;
            if (store.errorDialog != null && !store.isFinishing()) {
                store.errorDialog.show();
                store.errorDialog.addColoredTextLine("[ERR#890]", "", "10", "black", "center");
            }
        } else {
            try {
                JSONArray jArray = new JSONArray(result);
                // A missing or JSON-null result stops the lock service, cancels the notification,
                // wipes the default preferences and shows the E2 message.
                if (jArray.getJSONObject(0).isNull("result")) {
                    CPSStore_Sodexo_D4.requestPending = false;
                    NotificationManager nm = (NotificationManager) store.getApplicationContext()
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    store.prefs.stopLockService(store.getApplicationContext());
                    nm.cancel(CommonConfig.productIds[1]);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(store.getApplicationContext());
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.commit();

                    Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                            .getErrorMessage(store.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    // After the wipe, finishAffinity closes this activity and every activity below
                    // it in the same task that shares its affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(store);
                } else if (jArray.getJSONObject(0).getString("result").equals("ok")) {
                    // "ok" leaves requestPending set because the follow-up request is still
                    // outstanding. The raw otp field goes through the native helper before it is
                    // used.
                    String otpResult = jArray.getJSONObject(0).getString("otp");
                    String otp = CPSCommon_JNI.getInstance().getOTP(otpResult);
                    ApiClient apiClient = new ApiClient(store.getApplicationContext(), store.resultCallback);
                    // The follow-up request carries the built parameters and the derived OTP, and
                    // its reply goes to the store's resultCallback.
                    apiClient.sendRequestWithOtp(CPSCommon_JNI.getInstance().getWebURL(38), store.buildParams(), otp);
                } else if (jArray.getJSONObject(0).getString("result").equals("E5")) {
                    CPSStore_Sodexo_D4.requestPending = false;
                    Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                            .getErrorMessage(store.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                } else if (jArray.getJSONObject(0).getString("result").equals("E4")) {
                    CPSStore_Sodexo_D4.requestPending = false;
                    Logger.logDebug("CPSStore_Sodexo_D4", "Old version is in use.");
                    Intent intent = new Intent(store.getApplicationContext(), CPSCommon_Version_Update.class);
                    store.startActivity(intent);
                } else {
                    CPSStore_Sodexo_D4.requestPending = false;
                    Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance()
                            .getErrorMessage(store.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON also clears the flag but shows nothing.
                CPSStore_Sodexo_D4.requestPending = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {
        // no-op
    }
}
