/*
 * Handles a server reply for CPSHome_Setting_second: it closes the activity's activeDialog, then
 * reads the "result" field of the first object in the JSON array reply. "ok" decodes the returned
 * newpw into the activity's jsonUrl and shows resetDoneDialog, whose button leads on through
 * ChangePasswordClickListener. "E3" and "E4" stop the lock service (E4 only when it is running),
 * cancel a notification and pass the activity to finishAffinity, which finishes it and the
 * activities below it in the task with the same affinity. Any other result, or a reply containing
 * ErrServer, shows the E1 message.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SettingsResultCallback
    implements ResultCallback
{
    final CPSHome_Setting_second activity;

    SettingsResultCallback(CPSHome_Setting_second settingSecond)
    {
        this.activity = settingSecond;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onResult(String response) {
        // Closed and nulled before anything else, so the activity's activeDialog goes away on
        // every outcome, including errors.
        if (this.activity.activeDialog != null) {
            this.activity.activeDialog.dismiss();
            this.activity.activeDialog = null;
        }
        // Checked before parsing: a reply containing ErrServer anywhere gets the E1 message and is
        // never parsed as JSON.
        if (response.contains("ErrServer")) {
            Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            CommonUtils commonUtils = new CommonUtils();
            AesCrypto aesCrypto = new AesCrypto();
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Only the first object of the array is read; any further elements are ignored.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                // A missing or null result stops the lock service, cancels notification
                // productIds[1], clears all default preferences, then passes the activity to
                // finishAffinity.
                if (jsonObject.isNull("result")) {
                    NotificationManager notificationManager = (NotificationManager)this.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    commonUtils.stopLockService(this.activity.getApplicationContext());
                    notificationManager.cancel(CommonConfig.productIds[1]);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit();
                    editor.clear();
                    editor.commit();
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    ActivityCompat.finishAffinity(this.activity);
                }
                else if (jsonObject.getString("result").equals("ok")) {
                    // The newpw hex string is turned into bytes, passed through
                    // AesCrypto.encryptBytes, and read back as UTF-8 text;
                    // ChangePasswordClickListener later sends this value as the newPw extra.
                    this.activity.jsonUrl = new String(aesCrypto.encryptBytes(aesCrypto.fromHexString(jsonObject.getString("newpw"))), "UTF-8");
                    Logger.logDebug(this.activity.logTag, "newpw received.");
                    // The reset-done dialog is built and shown only while the activity is not
                    // finishing; resetDialog is dismissed inside the same check, so it is left
                    // alone when the activity is finishing.
                    if (!this.activity.isFinishing()) {
                        this.activity.createResetDoneDialog();
                        this.activity.resetDoneDialog.show();
                        this.activity.resetDoneDialog.addTextLine("a temporary password.");
                        this.activity.resetDialog.dismiss();
                    }
                }
                else if (jsonObject.getString("result").equals("E3")) {
                    Logger.logDebug(this.activity.logTag, "login from another device.");
                    this.activity.resetDialog.dismiss();
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                    // Unlike the null-result branch, only the userInfo entry is removed here; all
                    // other preferences stay.
                    PreferenceManager.getDefaultSharedPreferences(this.activity).edit().remove("userInfo").apply();
                    NotificationManager notificationManager = (NotificationManager)this.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    commonUtils.stopLockService(this.activity.getApplicationContext());
                    notificationManager.cancel(CommonConfig.productIds[1]);
                    ActivityCompat.finishAffinity(this.activity);
                }
                else if (jsonObject.getString("result").equals("E4")) {
                    Logger.logDebug(this.activity.logTag, "Old version is in use.");
                    this.activity.resetDialog.dismiss();
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E4"), Toast.LENGTH_SHORT).show();
                    NotificationManager notificationManager = (NotificationManager)this.activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Here the service is stopped only if it is running, and no preferences are
                    // touched.
                    if (commonUtils.isLockServiceRunning(this.activity)) {
                        commonUtils.stopLockService(this.activity.getApplicationContext());
                    }
                    notificationManager.cancel(CommonConfig.productIds[1]);
                    ActivityCompat.finishAffinity(this.activity);
                }
                else {
                    // A result other than ok, E3 or E4 only shows the E1 message; resetDialog is
                    // not dismissed.
                    Toast.makeText(this.activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A reply that is not a JSON array, or whose first element is missing or not an
                // object, ends here with the network-error text.
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            catch (UnsupportedEncodingException e)
            {
                // A decoding failure is only logged; no message is shown and the dialogs stay as
                // they are.
                e.printStackTrace();
            }
        }
    }
}
