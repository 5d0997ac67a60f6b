/*
 * Handles the server reply to the check on whether the user may change the phone number. It first
 * closes the activity's alert dialog and logs the raw reply, then treats text containing
 * "ErrServer" as a server failure or parses the first object of a JSON array. For "ok", the
 * "isChange" field decides whether the activity is marked verified and shows a note dialog, or is
 * marked unverified and shows the E403 message. A null result or E3 signs the user out, and any
 * other code restarts the screen with the stored phone restored. onFinished does nothing.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created with the CPSHome_Info whose alert, loading and progress dialogs, phone field and
 * userInfoList it uses directly.
 */
class ChangePhoneCallback implements ResultCallback {
    final CPSHome_Info activity;

    ChangePhoneCallback(CPSHome_Info activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String res) {
        // The alert dialog is closed before any branching, so it disappears for every reply,
        // including parse failures.
        if (activity.alertDialog != null) {
            activity.alertDialog.dismiss();
            activity.alertDialog = null;
        }
        Logger.logDebug("CPSHome_Info", "[IsChangePN_CB] res : " + res);
        // A plain substring test before parsing: a match shows the E1 message and leaves
        // verification state as it was.
        if (res.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The reply must be a JSON array whose first element is an object; anything else
                // goes to the JSONException catch.
                JSONObject resultJsonObj = new JSONArray(res).getJSONObject(0);
                // A missing or JSON-null "result" clears all default preferences, stops the lock
                // service and leaves through finishAffinity.
                if (resultJsonObj.isNull("result")) {
                    CommonUtils cmUtil = new CommonUtils();
                    NotificationManager mNotificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    cmUtil.stopLockService(activity.getApplicationContext());
                    mNotificationManager.cancel(CommonConfig.productIds[1]);

                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                    SharedPreferences.Editor edit = pref.edit();
                    edit.clear();
                    edit.commit();

                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    ActivityCompat.finishAffinity(activity);
                } else if (resultJsonObj.getString("result").equals("ok")) {
                    // The flag is compared as the text "true"; a missing "isChange" key throws
                    // JSONException and reaches the catch below, without changing the verified
                    // state.
                    if (resultJsonObj.getString("isChange").equals("true")) {
                        activity.setVerified(true);
                        // The dialog is shown first, and the three note lines are then added to
                        // it.
                        activity.progressDialog.show();
                        activity.progressDialog.addStyledTextLine(activity.getString(R.string.info_dialog_phone_change_note_2), "");
                        activity.progressDialog.addStyledTextLine(activity.getString(R.string.info_dialog_phone_change_note_3), "");
                        activity.progressDialog.addStyledTextLine(activity.getString(R.string.info_dialog_phone_change_note_4), "");
                    } else {
                        activity.setVerified(false);
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E403"), Toast.LENGTH_LONG).show();
                    }
                } else if (resultJsonObj.getString("result").equals("E3")) {
                    Logger.logDebug("CPSHome_Info", "login from another device.");
                    if (activity.loadingDialog != null) {
                        activity.loadingDialog.dismiss();
                        activity.loadingDialog = null;
                    }
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                    CommonUtils cmUtil = new CommonUtils();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("userInfo").apply();
                    NotificationManager mNotificationManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    cmUtil.stopLockService(activity.getApplicationContext());
                    mNotificationManager.cancel(CommonConfig.productIds[1]);
                    ActivityCompat.finishAffinity(activity);
                } else {
                    Logger.logDebug("CPSHome_Info", "unkown error");
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity.getApplicationContext(), CPSHome_Info.class);
                    activity.startActivity(intent);
                    activity.finish();
                    CommonUtils commonUtils = new CommonUtils();
                    commonUtils.putString(activity.getApplicationContext(), "changePhone", activity.userInfoList.get(5).toString());
                    activity.phoneText.setText(activity.userInfoList.get(5).toString());
                }
            } catch (JSONException e) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } catch (NullPointerException e2) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                Logger.logDebug("CPSHome_Info", "NullPointerException : " + e2.getMessage());
            }
        }
    }

    @Override
    public void onFinished() {
    }
}
