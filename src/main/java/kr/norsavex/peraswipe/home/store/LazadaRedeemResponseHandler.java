/*
 * Parses the reply to the first Lazada redeem request as a JSON array and acts on the "result" of
 * its first element. A null result resets local state and closes the app's activities. "ok"
 * decrypts the OTP through JNI and sends a second request whose reply goes to the screen's
 * responseListener. E5 and unknown codes show toasts, and E4 opens the version update screen. A
 * reply containing "ErrServer" shows loadFailedDialog with an error code. onFinished does nothing.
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

/**
 * Handles the first Lazada redeem response. On "ok" it sends a second request carrying the OTP.
 * Every other outcome clears requesting, except a null response.
 */
class LazadaRedeemResponseHandler implements ResultCallback {
    final CPSStore_Lazada_D4 lazadaStore;

    LazadaRedeemResponseHandler(CPSStore_Lazada_D4 activity) {
        this.lazadaStore = activity;
    }

    @Override
    public void onResult(String response) {

        if (response == null) return;

        // Any reply that contains "ErrServer" goes to the else branch without being parsed.
        if (response != null && !response.contains("ErrServer")) {
            try {
                JSONArray jsonArray = new JSONArray(response);

                // No result: reset the local user data
                if (jsonArray.getJSONObject(0).isNull("result")) {
                    CPSStore_Lazada_D4.requesting = false;

                    NotificationManager mgr = (NotificationManager) lazadaStore.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Stops the lock service and cancels the notification whose id is
                    // CommonConfig.productIds[1].
                    lazadaStore.prefs.stopLockService(lazadaStore.getApplicationContext());
                    mgr.cancel(CommonConfig.productIds[1]);

                    // Clear share preference database
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(lazadaStore.getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    // commit writes synchronously, so the cleared preferences are saved before the
                    // activities are finished.
                    editor.clear();
                    editor.commit();

                    Toast.makeText(lazadaStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(lazadaStore.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();

                    // Finishes this activity and those below it in the same task with the same
                    // affinity.
                    android.support.v4.app.ActivityCompat.finishAffinity(lazadaStore);
                    return;
                }

                if (jsonArray.getJSONObject(0).getString("result").equals("ok")) {
                    // Get encrypted data from the given response.
                    String otpEnc = jsonArray.getJSONObject(0).getString("otp");

                    // Get decrypted OTP from encrypted OTP.
                    String otp = CPSCommon_JNI.getInstance().getOTP(otpEnc);

                    // Send OTP request
                    ApiClient otpRequest = new ApiClient(lazadaStore.getApplicationContext(), lazadaStore.responseListener);
                    // The second request uses native web URL 43, the screen's current
                    // buildRequestParams and the decrypted OTP. requesting stays set here, because
                    // the final reply is handled by responseListener.
                    otpRequest.sendRequestWithOtp(CPSCommon_JNI.getInstance().getWebURL(43), lazadaStore.buildRequestParams(), otp);
                } else if (jsonArray.getJSONObject(0).getString("result").equals("E5")) {
                    CPSStore_Lazada_D4.requesting = false;
                    Toast.makeText(lazadaStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(lazadaStore.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                } else if (jsonArray.getJSONObject(0).getString("result").equals("E4")) {
                    CPSStore_Lazada_D4.requesting = false;
                    // E4 means the server rejected the app version.
                    Logger.logDebug("CPSStore_Lazada_D4", "Old version is in use.");

                    // Go to Version update page.
                    Intent intent = new Intent(lazadaStore.getApplicationContext(), CPSCommon_Version_Update.class);
                    lazadaStore.startActivity(intent);
                }  else {
                    CPSStore_Lazada_D4.requesting = false;
                    // Show error.
                    Toast.makeText(lazadaStore.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(lazadaStore.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON clears the flag so the user can tap again.
                CPSStore_Lazada_D4.requesting = false;

                e.printStackTrace();
            }
        } else {
            // The flag is cleared on every error; the dialog is shown only when it can be.
            CPSStore_Lazada_D4.requesting = false;
            if (lazadaStore.loadFailedDialog != null && !lazadaStore.isFinishing()) {
                // Failed dialog
                lazadaStore.loadFailedDialog.show();

                // Append ErrorCode
                lazadaStore.loadFailedDialog.addColoredTextLine("[Error-890]", "", "10", "black", "center");
            }
        }
    }

    @Override
    public void onFinished() {
    }
}
