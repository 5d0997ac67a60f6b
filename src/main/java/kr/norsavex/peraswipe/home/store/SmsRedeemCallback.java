/*
 * Handles the first reply of an SMS-based redemption, which carries a one-time value, and on
 * success sends the follow-up request. An "ok" result passes the reply's "otp" through
 * CPSCommon_JNI.getOTP and posts buildSmsRequestParams to endpoint 39 with that value; the
 * follow-up reply goes to owner.resultCallback. Every other outcome clears the static
 * CPSStore_SMS_D4.sending flag, while "ok" leaves it set during the follow-up request. A reply
 * with no "result" stops the lock service, cancels a notification, wipes default preferences,
 * shows E2 and finishes the task's activities.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class SmsRedeemCallback implements ResultCallback {
    final CPSStore_SMS_D4 owner;

    SmsRedeemCallback(CPSStore_SMS_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        // A null result is ignored and leaves the sending flag unchanged.
        if(result == null){
            return;
        }else{
            if(result.contains("ErrServer")){
                // sending is cleared on every error. The dialog, with the fixed "[ERR#890]" text,
                // is shown only while the activity is alive and the dialog exists.
                CPSStore_SMS_D4.sending = false;
                if(owner.failedDialog != null && !owner.isFinishing()){
                    owner.failedDialog.show();
                    String error = "[ERR#890]";
                    owner.failedDialog.addColoredTextLine(error, "", "10", "black", "center");
                }
            }else{
                try{
                    JSONArray obj = new JSONArray(result);
                    if(!obj.getJSONObject(0).isNull("result")){
                        if(obj.getJSONObject(0).getString("result").equals("ok")){
                            // If "otp" is missing, getString throws JSONException, and the catch
                            // below clears the sending flag.
                            String otpValue = obj.getJSONObject(0).getString("otp");
                            String otp = CPSCommon_JNI.getInstance().getOTP(otpValue);
                            String webURL = CPSCommon_JNI
                                    .getInstance()
                                    .getWebURL(39);
                            // The follow-up request goes out through a new ApiClient with an OTP
                            // header argument, and its reply is handled by owner.resultCallback
                            // rather than by this callback.
                            new ApiClient(owner.getApplicationContext(), owner.resultCallback)
                                    .sendRequestWithOtp(webURL, owner.buildSmsRequestParams(), otp);
                        }else if(obj.getJSONObject(0).getString("result").equals("E5")){
                            CPSStore_SMS_D4.sending = false;
                            Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
                        }else if(obj.getJSONObject(0).getString("result").equals("E4")){
                            CPSStore_SMS_D4.sending = false;
                            Logger.logDebug("CPSStore_SMS_D4", "Old version is in use.");
                            Intent intent = new Intent(owner.getApplicationContext(), CPSCommon_Version_Update.class);
                            owner.startActivity(intent);
                        }else{
                            // Unrecognised codes clear the flag and show the generic E1 message.
                            CPSStore_SMS_D4.sending = false;
                            Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // A missing or JSON-null "result" runs the full reset: the flag is
                        // cleared, the lock service is stopped, notification productIds[1] is
                        // cancelled, all default preferences are cleared and E2 is shown.
                        CPSStore_SMS_D4.sending = false;
                        NotificationManager notificationManager = (NotificationManager)owner.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        owner.preferences.stopLockService(owner.getApplicationContext());
                        notificationManager.cancel(CommonConfig.productIds[1]);
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(owner.getApplicationContext());
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.clear();
                        // commit writes synchronously, so the preferences are already empty when
                        // the activities are closed below.
                        editor.commit();
                        Toast.makeText(owner.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(owner.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                        // finishAffinity closes this activity and every activity below it in the
                        // same task.
                        android.support.v4.app.ActivityCompat.finishAffinity(owner);
                    }
                }catch (JSONException e) {
                    // Malformed JSON or a missing key only clears the flag and prints the trace;
                    // no message is shown.
                    CPSStore_SMS_D4.sending = false;
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Nothing to release on completion.
     */
    @Override
    public void onFinished() {

    }
}
