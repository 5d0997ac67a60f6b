/*
 * Handles the server reply to the profile update sent from CPSHome_Info, reading and writing that
 * activity's package-visible fields directly. It first closes the confirm dialog, then either
 * treats the raw text as a server failure or takes the "result" field of the first object in a
 * JSON array. On "ok" it moves the push topic subscription from the stored province to the newly
 * chosen one, rebuilds the stored "userInfo" list from the form fields and closes the screen.
 * Other codes sign the user out, show a message and cancel the edit, or restart the screen.
 * onFinished does nothing.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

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
 * Holds the CPSHome_Info whose dialogs, lists, arrays and views every branch of onResult touches,
 * so they must be set before the reply arrives.
 */
class ChangeInfoCallback implements ResultCallback {
    final CPSHome_Info activity;

    ChangeInfoCallback(CPSHome_Info activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String res) {
        // The confirm dialog is closed and its field nulled before any branching, so it is gone
        // whatever the outcome, including parse failures.
        if (activity.confirmDialog != null) {
            activity.confirmDialog.dismiss();
            activity.confirmDialog = null;
        }
        // A substring check on the raw text, done before parsing: any reply containing "ErrServer"
        // anywhere only shows the E1 message and changes no stored state.
        if (res.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The reply must be a JSON array whose first element is an object; anything else
                // throws JSONException and lands in the catch below.
                JSONObject resultJsonObj = new JSONArray(res).getJSONObject(0);
                // A missing or JSON-null "result" clears every default preference, not only
                // "userInfo". It also stops the lock service and cancels its notification before
                // leaving through finishAffinity.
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
                    // Index 8 is the same slot that this method refills with the new
                    // "province,code" pair below, so this reads the previous province. Trace for
                    // "Big Lake (A),7": the comma split gives "Big Lake (A)", spaces become
                    // "Big_Lake_(A)", the split at "(" gives "Big_Lake_", and the prefix yields
                    // the topic "_Big_Lake_".
                    String region = activity.userInfoList.get(8).split(",")[0];
                    if (region.contains(" ")) {
                        region = region.replace(" ", "_");
                    }
                    if (region.contains("(")) {
                        region = region.split("\\(")[0];
                    }
                    StringBuilder sb = new StringBuilder();
                    sb.append("_");
                    sb.append(region);
                    String region2 = sb.toString();
                    // The new province gets the same normalisation, so the subscribed topic has
                    // the same shape as the one dropped above.
                    String province = activity.provinceValues[0];
                    if (province.contains(" ")) {
                        province = province.replace(" ", "_");
                    }
                    if (province.contains("(")) {
                        province = province.split("\\(")[0];
                    }
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("_");
                    sb2.append(province);
                    String stringBuilder2 = sb2.toString();
                    // Update the push topics for the stored region and the newly chosen province
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(region2);
                    FirebaseMessaging.getInstance().subscribeToTopic(stringBuilder2);
                    // Rebuilds a 16-entry list whose positions matter: 0-4 and 11-13 are copied
                    // unchanged, 5 is the phone with spaces removed, 6 the email, 7 the marital
                    // status letter, 8-10 "name,code" pairs, 14 the device id and 15 a "-"
                    // placeholder.
                    ArrayList userInfo = new ArrayList();
                    CommonUtils cm_utils = new CommonUtils();
                    String deviceId = cm_utils.getDeviceId2(activity.getApplicationContext());
                    userInfo.add(activity.userInfoList.get(0));
                    userInfo.add(activity.userInfoList.get(1));
                    userInfo.add(activity.userInfoList.get(2));
                    userInfo.add(activity.userInfoList.get(3));
                    userInfo.add(activity.userInfoList.get(4));
                    userInfo.add(activity.phoneText.getText().toString().replace(" ", ""));
                    userInfo.add(activity.emailEdit.getText().toString());
                    // Only the first letter is kept, so "Single" is stored as "S" and "Married" as
                    // "M".
                    userInfo.add(String.valueOf(activity.maritalStatus.charAt(0)));
                    userInfo.add(activity.provinceValues[0] + "," + activity.provinceValues[1]);
                    userInfo.add(activity.cityValues[0] + "," + activity.cityValues[1]);
                    userInfo.add(activity.barangayValues[0] + "," + activity.barangayValues[1]);
                    userInfo.add(activity.userInfoList.get(11));
                    userInfo.add(activity.userInfoList.get(12));
                    userInfo.add(activity.userInfoList.get(13));
                    userInfo.add(deviceId);
                    userInfo.add("-");
                    // The stored list is overwritten before the toast and finish, so the next
                    // screen reads the new values.
                    cm_utils.putStringList(activity.getApplicationContext(), "userInfo", userInfo);
                    Toast.makeText(activity.getApplicationContext(), "Your information has changed.", Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else if (resultJsonObj.getString("result").equals("E3")) {
                    Logger.logDebug("CPSHome_Info", "login from another device.");

                    // The loading dialog is closed and nulled here because finishAffinity follows
                    // and no later code would close it.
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
                } else if (resultJsonObj.getString("result").equals("E103")) {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E103"), Toast.LENGTH_LONG).show();
                    activity.cancelEdit();
                } else if (resultJsonObj.getString("result").equals("E403")) {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E403"), Toast.LENGTH_LONG).show();
                    activity.cancelEdit();
                } else if (resultJsonObj.getString("result").equals("E104")) {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E104"), Toast.LENGTH_LONG).show();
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

    /**
     * Intentionally empty; all handling happens in onResult.
     */
    @Override
    public void onFinished() {
    }
}
